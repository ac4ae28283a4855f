/*
 * Order input for a corpid and buyerUserid, nesting a count object and a duration object.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

@Data
public class WxCpCreateNewOrderDetail {
    private String corpid;
    private String buyerUserid;
    private WxCpAccountCountDetail accountCount;
    private WxCpAccountDurationDetail accountDuration;
}
