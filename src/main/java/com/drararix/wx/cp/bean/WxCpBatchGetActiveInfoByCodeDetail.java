/*
 * Batch form of WxCpActiveInfoByCodeDetail: one corpid with a list of activeCode strings.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

import java.util.List;

@Data
public class WxCpBatchGetActiveInfoByCodeDetail {
    private String corpid;
    private List<String> activeCodeList;
}
