/*
 * Filled from the getuserdetail reply by WxCpOAuth2ServiceImpl.getUserDetail, holding identity,
 * avatar and contact fields.
 */
package com.drararix.wx.cp.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 用 user_ticket 获取的成员敏感信息
 */
@Data
public class WxCpUserDetail implements Serializable {
  private static final long serialVersionUID = 1L;

  private String userid;

  private String name;

  private String gender;

  private String avatar;

  private String mobile;

  private String email;
}
