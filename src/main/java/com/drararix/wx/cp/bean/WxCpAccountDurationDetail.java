/*
 * Carries a single month count; Lombok supplies its getter and setter.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

@Data
public class WxCpAccountDurationDetail {
    private Integer months;
}
