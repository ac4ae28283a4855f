/*
 * Gson-mapped reply holding a single pre_auth_code, parsed by fromJson.
 */
package me.chanjar.weixin.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

import me.chanjar.weixin.common.util.json.WxGsonBuilder;

/**
 * 预授权码
 */
@Data
public class WxPreAuthCode implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Callers read it through the Lombok getter getPreAuthCcode(), named after this field.
   */
  @SerializedName("pre_auth_code")
  private String preAuthCcode;

  public static WxPreAuthCode fromJson(String json) {
    return WxGsonBuilder.create().fromJson(json, WxPreAuthCode.class);
  }
}
