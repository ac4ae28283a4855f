/*
 * Pairs a userid with an integer type; Lombok generates the accessors and equality methods.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

@Data
public class WxCpAccounJobDetail {
    private String userid;
    private Integer type;
}
