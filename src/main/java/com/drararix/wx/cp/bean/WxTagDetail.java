/*
 * Lombok data holder whose tagid and tagname bind by exact field name.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

@Data
public class WxTagDetail {

    private Integer tagid;

    private String tagname;
}
