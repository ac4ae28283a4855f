package me.chanjar.weixin.common.util.monitor.dto;

import lombok.Data;

/**
 * 机器人 markdown 消息的内容
 */
@Data
public class Content {
    private String content;
}
