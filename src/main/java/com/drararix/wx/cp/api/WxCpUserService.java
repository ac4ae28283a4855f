package com.drararix.wx.cp.api;

import com.drararix.wx.cp.bean.WxCpInviteResult;
import com.drararix.wx.cp.bean.WxCpUser;
import com.drararix.wx.cp.bean.WxCpUserExternalContactInfo;

import java.util.List;
import java.util.Map;

import me.chanjar.weixin.common.error.WxErrorException;

/**
 * 企业微信用户管理接口
 */
public interface WxCpUserService {

  /**
   * 二次验证
   *
   * @param userId userId
   */
  void authenticate(String cid, String suiteId, String userId) throws WxErrorException;

  /**
   * 获取部门成员
   *
   * @param depId depId
   * @param fetchSubDepartment fetchSubDepartment
   */
  List<WxCpUser> listByDepartment(String cid, String suiteId, Long depId, Boolean fetchSubDepartment, Integer status) throws WxErrorException;

  /**
   * Same parameters as listByDepartment, so mixing up the two compiles unnoticed. Every method
   * here takes cid then suiteId as two strings, and swapping them also compiles. The flag and
   * status are boxed types, so callers can pass null.
   */
  List<WxCpUser> listSimpleByDepartment(String cid, String suiteId, Long depId, Boolean fetchSubDepartment, Integer status) throws WxErrorException;

  /**
   * 创建成员
   *
   * @param user user
   */
  String create(String cid, String suiteId, WxCpUser user) throws WxErrorException;

  /**
   * 更新成员
   *
   * @param user user
   */
  String update(String cid, String suiteId, WxCpUser user) throws WxErrorException;

  /**
   * 删除成员
   *
   * @param userIds userIds
   */
  String delete(String cid, String suiteId, String... userIds) throws WxErrorException;

  /**
   * 获取成员
   *
   * @param userId userId
   */
  WxCpUser getById(String cid, String suiteId, String userId) throws WxErrorException;

  /**
   * 邀请成员
   *
   * @param users      邀请成员列表
   * @param parties    邀请部门列表
   * @param tags       邀请标签列表
   */
  WxCpInviteResult invite(String cid, String suiteId, List<String> users, List<String> parties, List<String> tags) throws WxErrorException;

  /**
   * userId转openId
   *
   * @param userId  成员UserID
   * @param agentId 企业应用的id，整型。可在应用的设置页面查看
   */
  Map<String, String> userId2Openid(String cid, String suiteId, String userId, Integer agentId) throws WxErrorException;

  /**
   * openId转userId
   *
   * @param openid openid
   */
  String openid2UserId(String cid, String suiteId, String openid) throws WxErrorException;
  
  
  /**
   * 获取外部联系人详情
   */
  WxCpUserExternalContactInfo getExternalContact(String cid, String suiteId, String externalUserId) throws WxErrorException;
 
}
