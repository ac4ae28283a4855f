/*
 * Groups a corpid, a jobid and a list of WxCpAccounJobDetail entries.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

import java.util.List;

@Data
public class WxCpCreateRenewOrderJobDetail {
    private String corpid;
    private String jobid;
    private List<WxCpAccounJobDetail> accountList;
}
