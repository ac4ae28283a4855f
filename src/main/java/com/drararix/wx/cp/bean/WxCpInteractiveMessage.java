/*
 * Holds the fields of an outgoing interactive task-card message, and toJson serializes them
 * through the project's Gson builder.
 */
package com.drararix.wx.cp.bean;

import com.drararix.wx.cp.util.json.WxCpGsonBuilder;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class WxCpInteractiveMessage {

    private String touser;

    private String toparty;

    private String totag;

    private Integer agentid;

    // 消息类型
    private String msgtype;

    // 默认值为1
    private Integer enable_id_trans = 1;

    /**
     * Defaults to 1 like enable_id_trans, so a new instance carries both flags set.
     */
    private Integer enable_duplicate_check = 1;

    // 交互式卡片内容
    private WxCPInteractiveTaskcard interactive_taskcard;

    public String toJson() {
        return WxCpGsonBuilder.create().toJson(this);
    }
}
