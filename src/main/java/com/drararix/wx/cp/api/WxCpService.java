package com.drararix.wx.cp.api;

import me.chanjar.weixin.common.bean.WxAdminList;
import me.chanjar.weixin.common.bean.WxPermanentCode;
import me.chanjar.weixin.common.bean.WxPreAuthCode;
import me.chanjar.weixin.common.bean.WxSessionInfo;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.http.RequestExecutor;
import me.chanjar.weixin.common.util.http.RequestHttp;

/**
 * 企业微信第三方应用的主服务：suite 与企业的 access_token、授权，以及所有接口的调用入口
 */
public interface WxCpService {

  /**
   * 获取企业 cid 的 access_token；forceRefresh 为 true 时重新向企业微信获取
   */
  String getAccessToken(String cid, String suiteId, boolean forceRefresh) throws WxErrorException;

  /**
   * 获取第三方应用凭证 suite_access_token
   */
  String getSuiteAccessToken(String suiteId) throws WxErrorException;

  WxPermanentCode getPermanentCode(String suiteAccessToken, String suiteId, String authCode) throws WxErrorException;

  WxPermanentCode getAuthInfo(String suiteAccessToken, String suiteId, String authCorpid, String permanentCode) throws WxErrorException;

  WxPreAuthCode getPreAuthCode(String suiteAccessToken, String suiteId) throws WxErrorException;

  WxSessionInfo setSessionInfo(String suiteAccessToken, String suiteId, String preAuthCode, int appid, int auth_type) throws WxErrorException;

  WxAdminList getAdminList(String suiteAccessToken, String suiteId, String authCorpid, Integer agentid) throws WxErrorException;

  /**
   * Runs a request. An empty cid means the uri already carries its credential; otherwise the
   * access_token of corp cid is appended.
   */
  <T, E> T execute(String cid, String suiteId, RequestExecutor<T, E> executor, String uri, E data) throws WxErrorException;

  void initHttp();

  RequestHttp<?, ?> getRequestHttp();
}
