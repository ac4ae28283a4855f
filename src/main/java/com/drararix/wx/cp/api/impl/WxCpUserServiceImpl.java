/*
 * Manages a corp's members through the shared WxCpService: reading, listing, creating, updating,
 * deleting, inviting and converting between userid and openid. Every call funnels into the private
 * get or post helper, which picks the GET or POST executor and lets execute add the access_token
 * for cid. GET calls pass their query string as the data argument. POST calls pass JSON built
 * either by a bean's toJson or by hand with JsonObject. Replies are returned raw or mapped with
 * WxCpGsonBuilder, sometimes after one member is picked out.
 */
package com.drararix.wx.cp.api.impl;

import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.api.WxCpUserService;
import com.drararix.wx.cp.bean.WxCpInviteResult;
import com.drararix.wx.cp.bean.WxCpUser;
import com.drararix.wx.cp.bean.WxCpUserExternalContactInfo;
import com.drararix.wx.cp.util.json.WxCpGsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.http.SimpleGetRequestExecutor;
import me.chanjar.weixin.common.util.http.SimplePostRequestExecutor;
import me.chanjar.weixin.common.util.json.GsonHelper;
import me.chanjar.weixin.common.util.json.GsonParser;

/**
 * 成员管理接口实现类
 */
public class WxCpUserServiceImpl implements WxCpUserService {
  /**
   * The shared service that every request of this class goes through.
   */
  private WxCpService mainService;

  public WxCpUserServiceImpl(WxCpService mainService) {
    this.mainService = mainService;
  }

  /**
   * Sends the user id to user/authsucc and ignores the reply; any error reaches the caller as a
   * WxErrorException.
   */
  @Override
  public void authenticate(String cid, String suiteId, String userId) throws WxErrorException {
    get(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/authsucc", "userid=" + userId);
  }

  @Override
  public List<WxCpUser> listByDepartment(String cid, String suiteId, Long depId, Boolean fetchSubDepartment, Integer status) throws WxErrorException {
    return list(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/list", depId, fetchSubDepartment, status);
  }

  @Override
  public List<WxCpUser> listSimpleByDepartment(String cid, String suiteId, Long depId, Boolean fetchSubDepartment, Integer status) throws WxErrorException {
    // simplelist replies are mapped into the same WxCpUser bean as the full list, so fields absent
    // from the reply stay null.
    return list(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/simplelist", depId, fetchSubDepartment, status);
  }

  /**
   * A null fetchSubDepartment reads as false, and a null status is left out.
   */
  private List<WxCpUser> list(String cid, String suiteId, String url, Long depId, Boolean fetchSubDepartment, Integer status) throws WxErrorException {
    // E.g. depId 3, fetchSubDepartment true and status 1 give
    // "department_id=3&fetch_child=1&status=1", while fetchSubDepartment false and status null
    // give "department_id=3&fetch_child=0".
    String params = "department_id=" + depId + "&fetch_child=" + (Boolean.TRUE.equals(fetchSubDepartment) ? "1" : "0");
    if (status != null) {
      params += "&status=" + status;
    }
    String responseContent = get(cid, suiteId, url, params);
    // Only the userlist array is mapped; the TypeToken keeps the List<WxCpUser> element type for
    // Gson.
    return WxCpGsonBuilder.create().fromJson(GsonParser.parse(responseContent).get("userlist"),
      new TypeToken<List<WxCpUser>>() {}.getType());
  }

  @Override
  public String create(String cid, String suiteId, WxCpUser user) throws WxErrorException {
    // The body comes from WxCpUser.toJson, so the JSON keys follow WxCpGsonBuilder's mapping of
    // the bean, the same mapping used when reading.
    return post(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/create", user.toJson());
  }

  @Override
  public String update(String cid, String suiteId, WxCpUser user) throws WxErrorException {
    return post(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/update", user.toJson());
  }

  /**
   * One id is deleted through user/delete, several at once through user/batchdelete.
   */
  @Override
  public String delete(String cid, String suiteId, String... userIds) throws WxErrorException {
    // A single id uses the GET form. An empty array falls through to batchdelete and sends an
    // empty useridlist.
    if (userIds.length == 1) {
      return get(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/delete", "userid=" + userIds[0]);
    }
    JsonObject jsonObject = new JsonObject();
    // Serialising the array yields a JSON array, e.g. ids a and b give {"useridlist":["a","b"]}.
    jsonObject.add("useridlist", WxCpGsonBuilder.create().toJsonTree(userIds));
    return post(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/batchdelete", jsonObject.toString());
  }

  @Override
  public WxCpUser getById(String cid, String suiteId, String userId) throws WxErrorException {
    // The raw reply text, errcode included, is parsed straight into WxCpUser.
    return WxCpUser.fromJson(get(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/get", "userid=" + userId));
  }

  /**
   * A null list is left out of the request.
   */
  @Override
  public WxCpInviteResult invite(String cid, String suiteId, List<String> users, List<String> parties, List<String> tags) throws WxErrorException {
    // The keys user, party and tag name the three kinds of invitee, e.g. users [u1] with the rest
    // null gives {"user":["u1"]}.
    Map<String, List<String>> invitees = new HashMap<>();
    invitees.put("user", users);
    invitees.put("party", parties);
    invitees.put("tag", tags);
    String responseContent = post(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/batch/invite",
      WxCpGsonBuilder.create().toJson(invitees));
    return WxCpGsonBuilder.create().fromJson(responseContent, WxCpInviteResult.class);
  }

  /**
   * The map holds "openid", and "appid" when WeCom returns one (an agentId was given).
   */
  @Override
  public Map<String, String> userId2Openid(String cid, String suiteId, String userId, Integer agentId) throws WxErrorException {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("userid", userId);
    // When agentId is absent, the agentid key is left out entirely rather than sent as null.
    if (agentId != null) {
      jsonObject.addProperty("agentid", agentId);
    }
    JsonObject reply = GsonParser.parse(post(cid, suiteId,
      "https://qyapi.weixin.qq.com/cgi-bin/user/convert_to_openid", jsonObject.toString()));
    Map<String, String> result = new HashMap<>();
    result.put("openid", GsonHelper.getString(reply, "openid"));
    // isNotNull skips a missing or JSON-null appid, so the map never holds an appid entry without
    // a value from the reply.
    if (GsonHelper.isNotNull(reply.get("appid"))) {
      result.put("appid", GsonHelper.getString(reply, "appid"));
    }
    return result;
  }

  @Override
  public String openid2UserId(String cid, String suiteId, String openid) throws WxErrorException {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("openid", openid);
    String responseContent = post(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/user/convert_to_userid", jsonObject.toString());
    // Only the userid member of the reply is returned.
    return GsonHelper.getString(GsonParser.parse(responseContent), "userid");
  }

  @Override
  public WxCpUserExternalContactInfo getExternalContact(String cid, String suiteId, String externalUserId) throws WxErrorException {
    // The external user id goes in the query, and the whole reply is mapped onto
    // WxCpUserExternalContactInfo.
    String responseContent = get(cid, suiteId, "https://qyapi.weixin.qq.com/cgi-bin/externalcontact/get",
      "external_userid=" + externalUserId);
    return WxCpGsonBuilder.create().fromJson(responseContent, WxCpUserExternalContactInfo.class);
  }

  /**
   * The query string is passed as the executor's data; cid and suiteId go straight through to
   * execute.
   */
  private String get(String cid, String suiteId, String url, String queryParam) throws WxErrorException {
    return this.mainService.execute(cid, suiteId, SimpleGetRequestExecutor.create(this.mainService.getRequestHttp()), url, queryParam);
  }

  /**
   * postData is the finished JSON body, and nothing more is added to it here.
   */
  private String post(String cid, String suiteId, String url, String postData) throws WxErrorException {
    return this.mainService.execute(cid, suiteId, SimplePostRequestExecutor.create(this.mainService.getRequestHttp()), url, postData);
  }
}
