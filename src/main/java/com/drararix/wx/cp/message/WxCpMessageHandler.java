package com.drararix.wx.cp.message;

import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpXmlMessage;
import com.drararix.wx.cp.bean.WxCpXmlOutMessage;

import java.util.Map;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.session.WxSessionManager;

/**
 * The returned message is the reply to the pushed message.
 */
public interface WxCpMessageHandler {

  /**
   * 处理推送消息
   *
   * @param wxMessage      微报文消息
   * @param context        上下文，如果handler或interceptor之间有信息要传递，可以用这个
   * @param wxCpService    WxCpService
   * @param sessionManager session管理器，可以用来为不同用户分别维护不同的session
   * @return 回复的xml消息
   * @throws WxErrorException 错误异常
   */
  WxCpXmlOutMessage handle(WxCpXmlMessage wxMessage,
      Map<String, Object> context, WxCpService wxCpService,
      WxSessionManager sessionManager) throws WxErrorException;

}
