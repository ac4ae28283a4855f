/*
 * Fluent builder and executor for one routing rule. matcher(), interceptor() and handler()
 * configure it, end() registers it with its router, and the router later calls test() and then
 * service() for each message. Interceptors and handlers run in the order they were passed, summed
 * over repeated calls.
 */
package com.drararix.wx.cp.message;

import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpXmlMessage;
import com.drararix.wx.cp.bean.WxCpXmlOutMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.session.WxSessionManager;

/**
 * 路由规则：没有匹配器时匹配所有消息
 */
public class WxCpMessageRouterRule {
  private final WxCpMessageRouter router;
  /**
   * Only one matcher is kept; calling matcher() again replaces the earlier one.
   */
  private WxCpMessageMatcher matcher;
  private final List<WxCpMessageInterceptor> interceptors = new ArrayList<>();
  private final List<WxCpMessageHandler> handlers = new ArrayList<>();

  WxCpMessageRouterRule(WxCpMessageRouter router) {
    this.router = router;
  }

  public WxCpMessageRouterRule matcher(WxCpMessageMatcher matcher) {
    this.matcher = matcher;
    return this;
  }

  public WxCpMessageRouterRule interceptor(WxCpMessageInterceptor... interceptors) {
    // Appends rather than replaces, so two interceptor() calls keep both batches in call order;
    // handler() below behaves the same way.
    this.interceptors.addAll(Arrays.asList(interceptors));
    return this;
  }

  public WxCpMessageRouterRule handler(WxCpMessageHandler... handlers) {
    this.handlers.addAll(Arrays.asList(handlers));
    return this;
  }

  /**
   * 规则结束，加入路由器
   */
  public WxCpMessageRouter end() {
    // The router keeps this very object, so changes made to the rule after end() still affect
    // routing, and calling end() twice adds it twice.
    this.router.addRule(this);
    return this.router;
  }

  boolean test(WxCpXmlMessage wxMessage) {
    return this.matcher == null || this.matcher.match(wxMessage);
  }

  /**
   * 拦截器先行，任一返回 true 即停止且不回复；否则依次执行处理器，返回最后一个非 null 的回复
   */
  WxCpXmlOutMessage service(WxCpXmlMessage wxMessage, Map<String, Object> context, WxCpService wxCpService,
      WxSessionManager sessionManager) throws WxErrorException {
    for (WxCpMessageInterceptor interceptor : this.interceptors) {
      if (interceptor.intercept(wxMessage, context, wxCpService, sessionManager)) {
        return null;
      }
    }
    // Every handler runs even after one has replied. For example, handlers returning A, null and B
    // give B, and if all return null the result is null.
    WxCpXmlOutMessage reply = null;
    for (WxCpMessageHandler handler : this.handlers) {
      WxCpXmlOutMessage out = handler.handle(wxMessage, context, wxCpService, sessionManager);
      if (out != null) {
        reply = out;
      }
    }
    return reply;
  }
}
