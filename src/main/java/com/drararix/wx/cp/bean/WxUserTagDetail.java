/*
 * Plain Lombok bean for one tag member, filled by matching the userid and name JSON keys.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;

/**
 * 标签下的一个成员；字段名即 JSON 键
 */
@Data
public class WxUserTagDetail {

    private String userid;

    private String name;
}
