/*
 * Holds a corp id plus limit and cursor values for paged listing.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

@Data
public class WxCpListActivedAccountDetail {
    private String corpid;
    private Integer limit;
    private String cursor;
}
