/*
 * Carries one handover result: the user handing over, the user taking over and an error code, tied
 * to snake_case JSON keys through Jackson's JsonProperty.
 */
package com.drararix.wx.cp.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class WxCpTransferInfo {

    @JsonProperty(value = "handover_userid")
    private String handoverUserid;

    @JsonProperty(value = "takeover_userid")
    private String takeoverUserid;

    @JsonProperty(value = "errcode")
    private Integer errcode;


}
