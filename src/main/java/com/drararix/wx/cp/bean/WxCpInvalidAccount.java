/*
 * Jackson bean for one account entry that carries its own errcode and errmsg beside userid and
 * type.
 */
package com.drararix.wx.cp.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class WxCpInvalidAccount {
    @JsonProperty("userid")
    private String userid;
    @JsonProperty("type")
    private Integer type;
    @JsonProperty("errcode")
    private Integer errcode;
    @JsonProperty("errmsg")
    private String errmsg;
}
