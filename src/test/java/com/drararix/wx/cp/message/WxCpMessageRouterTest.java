package com.drararix.wx.cp.message;

import com.drararix.wx.WeComTest;
import com.drararix.wx.cp.bean.WxCpXmlMessage;
import com.drararix.wx.cp.bean.WxCpXmlOutMessage;
import com.drararix.wx.cp.bean.outxmlbuilder.BaseBuilder;

import java.util.ArrayList;
import java.util.List;

import me.chanjar.weixin.common.error.WxErrorException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WxCpMessageRouterTest extends WeComTest {
  @Autowired
  WxCpMessageRouter router;

  /** A reply builder as the back end writes them. */
  static class EchoBuilder extends BaseBuilder<EchoBuilder, WxCpXmlOutMessage> {
    @Override
    public WxCpXmlOutMessage build() {
      WxCpXmlOutMessage m = new WxCpXmlOutMessage();
      setCommon(m);
      return m;
    }
  }

  private static WxCpXmlMessage text(String content) {
    return fromXml(WxCpXmlMessage.class, "<xml><ToUserName><![CDATA[wwcorp]]></ToUserName><FromUserName><![CDATA[zhangsan]]>"
        + "</FromUserName><CreateTime>1700000000</CreateTime><MsgType><![CDATA[text]]></MsgType><Content><![CDATA["
        + content + "]]></Content><AgentID>1000002</AgentID></xml>");
  }

  @Test
  void routesToTheFirstMatchingRule() throws WxErrorException {
    List<String> handled = new ArrayList<>();
    router.rule().matcher(m -> "stop".equals(m.getContent()))
        .interceptor((m, context, service, sessions) -> true)
        .handler((m, context, service, sessions) -> {
          handled.add("stopped");
          return null;
        }).end()
        .rule().matcher(m -> "text".equals(m.getMsgType()))
        .interceptor((m, context, service, sessions) -> {
          context.put("agent", m.getAgentId());
          return false;
        })
        .handler((m, context, service, sessions) -> {
          handled.add(m.getContent() + "@" + context.get("agent"));
          return new EchoBuilder().toUser(m.getFromUserName()).fromUser(m.getToUserName()).build();
        }, (m, context, service, sessions) -> null).end()
        .rule().handler((m, context, service, sessions) -> {
          handled.add("fallback " + m.getMsgType());
          return null;
        }).end();

    long before = System.currentTimeMillis() / 1000;
    WxCpXmlOutMessage reply = router.route(text("你好"));
    assertEquals(List.of("你好@1000002"), handled);
    assertEquals("zhangsan", reply.getToUserName());
    assertEquals("wwcorp", reply.getFromUserName());
    assertTrue(reply.getCreateTime() >= before && reply.getCreateTime() <= System.currentTimeMillis() / 1000);

    assertNull(router.route(text("stop")));
    WxCpXmlMessage event = new WxCpXmlMessage();
    event.setMsgType("event");
    assertNull(router.route(event));
    assertEquals(List.of("你好@1000002", "fallback event"), handled);
  }
}
