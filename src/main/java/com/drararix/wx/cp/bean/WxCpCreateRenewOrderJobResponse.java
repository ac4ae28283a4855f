/*
 * Response carrying errcode and errmsg, the jobid, and accounts read from invalid_account_list.
 */
package com.drararix.wx.cp.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class WxCpCreateRenewOrderJobResponse {
    @JsonProperty("errcode")
    private Integer errcode;
    @JsonProperty("errmsg")
    private String errmsg;

    @JsonProperty("jobid")
    private String jobid;
    /**
     * Because the JSON key maps to this field name, the Lombok accessors are
     * getWxCpInvalidAccountList and setWxCpInvalidAccountList.
     */
    @JsonProperty("invalid_account_list")
    private List<WxCpInvalidAccount> wxCpInvalidAccountList;

}
