/*
 * Declares agent operations scoped by cid: fetch one agent by id, set an agent under a suite, and
 * list agents, each throwing WxErrorException.
 */
package com.drararix.wx.cp.api;

import com.drararix.wx.cp.bean.WxCpAgent;

import java.util.List;

import me.chanjar.weixin.common.error.WxErrorException;

public interface WxCpAgentService {

  /**
   * 获取应用
   * @param agentId agentId
   * @return AgentInfo
   */
  WxCpAgent get(String cid, Integer agentId) throws WxErrorException;

  /**
   * 设置应用
   */
  void set(String cid, String suiteId, WxCpAgent wxCpAgent) throws WxErrorException;


  /**
   * 获取应用概况列表
   */
  List<WxCpAgent> list(String cid) throws WxErrorException;

}
