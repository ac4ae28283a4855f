/*
 * Dispatches pushed WeCom messages to rules in the order they were added. rule() returns a builder
 * bound to this router, the builder's end() appends it through addRule, and route() runs only the
 * first rule whose test passes. Every route call hands that rule the same WxCpService and the one
 * session manager owned by the router.
 */
package com.drararix.wx.cp.message;

import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpXmlMessage;
import com.drararix.wx.cp.bean.WxCpXmlOutMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.session.StandardSessionManager;
import me.chanjar.weixin.common.session.WxSessionManager;

/**
 * 消息路由器：推送的消息交给第一条匹配的规则处理
 * <pre>
 * router.rule().matcher(matcher).interceptor(interceptor).handler(handler).end();
 * WxCpXmlOutMessage reply = router.route(message);
 * </pre>
 */
public class WxCpMessageRouter {
  private final List<WxCpMessageRouterRule> rules = new ArrayList<>();
  private final WxCpService wxCpService;
  /**
   * Created once per router, so interceptors and handlers of every rule share one session store
   * across all messages.
   */
  private final WxSessionManager sessionManager = new StandardSessionManager();

  public WxCpMessageRouter(WxCpService wxCpService) {
    this.wxCpService = wxCpService;
  }

  /**
   * 开始一条规则，以 end() 加入路由器
   */
  public WxCpMessageRouterRule rule() {
    return new WxCpMessageRouterRule(this);
  }

  void addRule(WxCpMessageRouterRule rule) {
    this.rules.add(rule);
  }

  public WxCpXmlOutMessage route(WxCpXmlMessage wxMessage) throws WxErrorException {
    // A new empty context is made for each message, so values an interceptor puts there reach only
    // the handlers of that same call.
    return route(wxMessage, new HashMap<>());
  }

  /**
   * 没有匹配的规则，或规则的拦截器拦截了消息时返回 null
   */
  public WxCpXmlOutMessage route(WxCpXmlMessage wxMessage, Map<String, Object> context) throws WxErrorException {
    // Rule order decides the result: a rule with no matcher that was added first accepts every
    // message, and no later rule ever runs.
    for (WxCpMessageRouterRule rule : rules) {
      if (rule.test(wxMessage)) {
        return rule.service(wxMessage, context, wxCpService, sessionManager);
      }
    }
    return null;
  }
}
