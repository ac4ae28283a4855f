/*
 * Jackson bean for an account record that maps active_time and expire_time onto camel-case Long
 * fields, alongside userid and type.
 */
package com.drararix.wx.cp.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class WxCpAccountDetail {
    @JsonProperty("userid")
    private String userid;
    @JsonProperty("type")
    private Integer type;
    @JsonProperty("active_time")
    private Long activeTime;
    @JsonProperty("expire_time")
    private Long expireTime;
}
