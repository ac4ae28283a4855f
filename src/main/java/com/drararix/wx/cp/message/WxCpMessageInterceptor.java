package com.drararix.wx.cp.message;

import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpXmlMessage;

import java.util.Map;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.session.WxSessionManager;

/**
 * Interceptors run before the handler and see the same context map, so they can pass values on to
 * it.
 */
public interface WxCpMessageInterceptor {

  /**
   * 推送消息预先拦截
   * <pre>
   *     此处true意味着“拦截此消息”false意味著“不拦截此消息”
   * </pre>
   *
   * @param wxMessage      微报文消息
   * @param context        上下文，如果handler或interceptor之间有信息要传递，可以用这个
   * @param wxCpService    WxCpService
   * @param sessionManager sessionManager
   * @return 是否拦截
   * @throws WxErrorException 错误异常
   */
  boolean intercept(WxCpXmlMessage wxMessage, Map<String, Object> context, WxCpService wxCpService,
      WxSessionManager sessionManager)
      throws WxErrorException;
}
