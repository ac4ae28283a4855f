/*
 * Builds WeCom OAuth2 authorisation links and turns the code or user_ticket they return into
 * member identities. Codes from the wx.cp corp's own flow go through WxCpService.execute with that
 * corp's access_token. Codes from a third-party suite instead carry the suite_access_token in the
 * URL and an empty cid, so no corp token is added. Identity replies are flattened into String
 * arrays whose order follows the key list given to strings. The sensitive detail is fetched by
 * posting a user_ticket as JSON.
 */
package com.drararix.wx.cp.api.impl;

import com.drararix.wx.configuration.WxCpConfig;
import com.drararix.wx.cp.api.WxCpOAuth2Service;
import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpUserDetail;
import com.drararix.wx.cp.util.json.WxCpGsonBuilder;
import com.google.gson.JsonObject;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.http.SimpleGetRequestExecutor;
import me.chanjar.weixin.common.util.http.SimplePostRequestExecutor;
import me.chanjar.weixin.common.util.http.URIUtil;
import me.chanjar.weixin.common.util.json.GsonHelper;
import me.chanjar.weixin.common.util.json.GsonParser;

/**
 * OAuth2 接口实现类
 */
public class WxCpOAuth2ServiceImpl implements WxCpOAuth2Service {
  /**
   * The shared service through which every WeCom request here is sent.
   */
  private WxCpService mainService;
  /**
   * Gives the default appid and the corp of getUserInfo(code).
   */
  private WxCpConfig wxCpConfig;

  public WxCpOAuth2ServiceImpl(WxCpService mainService, WxCpConfig wxCpConfig) {
    this.mainService = mainService;
    this.wxCpConfig = wxCpConfig;
  }

  @Override
  public String buildAuthorizationUrl(String redirectUri, String scope, String state) {
    return buildAuthorizationUrl(wxCpConfig.getCorpId(), redirectUri, scope, state);
  }

  @Override
  public String buildAuthorizationUrl(String appid, String redirectUri, String scope, String state) {
    return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + appid
      + "&redirect_uri=" + URIUtil.encodeURIComponent(redirectUri)
      + "&response_type=code&scope=" + scope + "&state=" + state + "#wechat_redirect";
  }

  /**
   * Returns {UserId, DeviceId, user_ticket} of a member of the wx.cp corp.
   */
  @Override
  public String[] getUserInfo(String code) throws WxErrorException {
    // Passing the configured corp id as cid makes execute append that corp's access_token. suiteId
    // is passed as null.
    JsonObject reply = GsonParser.parse(this.mainService.execute(wxCpConfig.getCorpId(), null,
      SimpleGetRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/user/getuserinfo", "code=" + code));
    return strings(reply, "UserId", "DeviceId", "user_ticket");
  }

  /**
   * Returns {CorpId, UserId, DeviceId, user_ticket, open_userid}.
   */
  @Override
  public String[] getUserInfo(String suiteId, String code) throws WxErrorException {
    // This path has no auth segment, unlike the one getUserInfo3rd calls; both reach WeCom through
    // getWithSuiteToken.
    JsonObject reply = getWithSuiteToken(suiteId, "https://qyapi.weixin.qq.com/cgi-bin/service/getuserinfo3rd", code);
    return strings(reply, "CorpId", "UserId", "DeviceId", "user_ticket", "open_userid");
  }

  /**
   * Returns {corpid, userid, user_ticket, open_userid}.
   */
  @Override
  public String[] getUserInfo3rd(String suiteId, String code) throws WxErrorException {
    // Same request shape as getUserInfo(suiteId, code), but the reply keys are lower-case and
    // there is no DeviceId slot.
    JsonObject reply = getWithSuiteToken(suiteId, "https://qyapi.weixin.qq.com/cgi-bin/service/auth/getuserinfo3rd", code);
    return strings(reply, "corpid", "userid", "user_ticket", "open_userid");
  }

  @Override
  public WxCpUserDetail getUserDetail(String cid, String userTicket) throws WxErrorException {
    // The ticket travels in the POST body as {"user_ticket":...}, and cid decides whose
    // access_token is appended.
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("user_ticket", userTicket);
    String responseContent = this.mainService.execute(cid, null,
      SimplePostRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/user/getuserdetail", jsonObject.toString());
    return WxCpGsonBuilder.create().fromJson(responseContent, WxCpUserDetail.class);
  }

  private JsonObject getWithSuiteToken(String suiteId, String url, String code) throws WxErrorException {
    // The empty cid makes executeWithToken add no corp token, because the suite_access_token is
    // already in the URL. The suite token is fetched before the request, so a cache miss first
    // triggers its own get_suite_token call.
    return GsonParser.parse(this.mainService.execute("", suiteId,
      SimpleGetRequestExecutor.create(this.mainService.getRequestHttp()),
      url + "?suite_access_token=" + this.mainService.getSuiteAccessToken(suiteId), "code=" + code));
  }

  /**
   * A key that the reply lacks gives null.
   */
  private static String[] strings(JsonObject reply, String... keys) {
    // There is one slot per key, in key order, e.g. keys (CorpId, UserId) on {"UserId":"u1"} give
    // {null, "u1"}.
    String[] values = new String[keys.length];
    for (int i = 0; i < keys.length; i++) {
      values[i] = GsonHelper.getString(reply, keys[i]);
    }
    return values;
  }
}
