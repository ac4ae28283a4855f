/*
 * Gson-mapped list of an application's administrators, each with a userid and an auth_type flag.
 * fromJson parses a raw reply with WxGsonBuilder's Gson.
 */
package me.chanjar.weixin.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import me.chanjar.weixin.common.util.json.WxGsonBuilder;

/**
 * 应用的管理员列表
 */
@Data
public class WxAdminList implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("admin")
  private List<Admin> admin;

  @Data
  public static class Admin implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("userid")
    private String userid;

    /**
     * 0 只能使用应用，1 有管理权限
     */
    @SerializedName("auth_type")
    private Integer authType;
  }

  /**
   * A new Gson is built per call; keys missing from the JSON leave their fields null.
   */
  public static WxAdminList fromJson(String json) {
    return WxGsonBuilder.create().fromJson(json, WxAdminList.class);
  }
}
