/*
 * Pairs a corpid with a single activeCode; Lombok @Data supplies the accessors.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

@Data
public class WxCpActiveInfoByCodeDetail {
    private String corpid;
    private String activeCode;
}
