/*
 * Same two counts as WxCpAccountCount, but with no explicit JSON key annotations.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

@Data
public class WxCpAccountCountDetail {
    private Integer baseCount;
    private Integer externalContactCount;
}
