/*
 * Gson-mapped reply carrying only errcode and errmsg, parsed by fromJson.
 */
package me.chanjar.weixin.common.bean;

import java.io.Serializable;

import lombok.Data;

import me.chanjar.weixin.common.util.json.WxGsonBuilder;

/**
 * set_session_info 的返回
 */
@Data
public class WxSessionInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Integer rather than int, so a reply without errcode leaves it null instead of 0.
   */
  private Integer errcode;

  private String errmsg;

  public static WxSessionInfo fromJson(String json) {
    return WxGsonBuilder.create().fromJson(json, WxSessionInfo.class);
  }
}
