package com.drararix.wx.cp.api;

import com.drararix.wx.cp.bean.WxCpUserDetail;

import me.chanjar.weixin.common.error.WxErrorException;

/**
 * WxCpl OAuth2 接口
 */
public interface WxCpOAuth2Service {

  /**
   * 构造url
   */
  String buildAuthorizationUrl(String redirectUri, String scope, String state);

  /**
   * 构造url
   *
   * @param appid
   * @param redirectUri
   * @param scope
   * @param state
   * @return
   */
  String buildAuthorizationUrl(String appid, String redirectUri, String scope, String state);

  /**
   * 获取用户信息
   *
   * @param code
   */
  String[] getUserInfo(String code) throws WxErrorException;

  /**
   * This overload and getUserInfo3rd both take suiteId then code as two strings, so a call to the
   * wrong one, or with the arguments swapped, still compiles.
   */
  String[] getUserInfo(String suiteId, String code) throws WxErrorException;

  /**
   * 获取用户信息
   *
   * @param code
   * @return
   * @throws WxErrorException
   */
  String[] getUserInfo3rd(String suiteId, String code) throws WxErrorException;

  /**
   * 使用user_ticket获取用户敏感信息
   *
   * @param userTicket userTicket
   */
  WxCpUserDetail getUserDetail(String cid, String userTicket) throws WxErrorException;

}
