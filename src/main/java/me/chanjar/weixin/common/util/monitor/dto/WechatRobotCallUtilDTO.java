/*
 * Plain Lombok bean grouping the fields of one monitoring alert: names, an id, input, output,
 * description and trace id.
 */
package me.chanjar.weixin.common.util.monitor.dto;

import lombok.Data;

/**
 * 一条监控告警的内容
 */
@Data
public class WechatRobotCallUtilDTO {
    private String projectName;
    private String className;
    private String methodName;
    private Long cid;
    private String inputParam;
    private String outParam;
    private String description;
    private String traceId;
}
