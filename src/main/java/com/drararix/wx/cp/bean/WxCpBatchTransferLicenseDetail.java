/*
 * Pairs one corpid with a list of WxCpTransferInfoDetail entries.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

import java.util.List;

@Data
public class WxCpBatchTransferLicenseDetail {
    private String corpid;
    private List<WxCpTransferInfoDetail> transferList;
}
