/*
 * Gson-mapped reply holding a corp's access token and permanent code, and the authorizing corp's
 * id and name. fromJson parses it through WxGsonBuilder.
 */
package me.chanjar.weixin.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

import me.chanjar.weixin.common.util.json.WxGsonBuilder;

/**
 * 企业永久授权码及授权方企业信息（get_permanent_code 与 get_auth_info 的返回）
 */
@Data
public class WxPermanentCode implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("access_token")
  private String accessToken;

  @SerializedName("permanent_code")
  private String permanentCode;

  /**
   * Nested object auth_corp_info; tests read its corpid to confirm which corp installed the suite,
   * and corp_name to get the name given at install.
   */
  @SerializedName("auth_corp_info")
  private AuthCorpInfo authCorpInfo;

  @Data
  public static class AuthCorpInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("corpid")
    private String corpid;

    @SerializedName("corp_name")
    private String corpName;
  }

  public static WxPermanentCode fromJson(String json) {
    return WxGsonBuilder.create().fromJson(json, WxPermanentCode.class);
  }
}
