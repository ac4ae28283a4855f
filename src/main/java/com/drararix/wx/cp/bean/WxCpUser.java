/*
 * Member bean that travels both ways. fromJson reads a user/get reply, and toJson writes the body
 * of user/create and user/update. Both go through WxCpGsonBuilder, so the same field mapping
 * applies in each direction.
 */
package com.drararix.wx.cp.bean;

import com.drararix.wx.cp.util.json.WxCpGsonBuilder;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业成员
 */
@Data
public class WxCpUser implements Serializable {
  private static final long serialVersionUID = 1L;

  private String userid;

  private String name;

  /**
   * 所属部门id列表
   */
  private Long[] department;

  private String position;

  private String mobile;

  /**
   * 1 男，2 女，0 未定义
   */
  private String gender;

  private String email;

  /**
   * 1 已激活，2 已禁用，4 未激活，5 退出企业
   */
  private Integer status;

  public static WxCpUser fromJson(String json) {
    return WxCpGsonBuilder.create().fromJson(json, WxCpUser.class);
  }

  public String toJson() {
    return WxCpGsonBuilder.create().toJson(this);
  }
}
