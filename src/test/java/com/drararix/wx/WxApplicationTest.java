/*
 * Spring Boot tests, run against the stub that WeComTest starts. They check that the context
 * defines the expected beans and that corp-side encryption round-trips through both WxCryptUtil
 * and WxCpCryptUtil. They also check that a pushed suite ticket decrypts and parses, and that
 * suite and agent lookups return null for unknown ids.
 */
package com.drararix.wx;

import com.drararix.wx.configuration.WxCpConfig;
import com.drararix.wx.cp.bean.WxCpXmlTicket;
import com.drararix.wx.cp.util.WxDevUtils;
import com.drararix.wx.cp.util.crypto.WxCpCryptUtil;

import java.util.Map;

import me.chanjar.weixin.common.util.XmlUtils;
import me.chanjar.weixin.common.util.crypto.WxCryptUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WxApplicationTest extends WeComTest {
  @Autowired
  ApplicationContext context;
  @Autowired
  WxCpConfig wxCpConfig;
  @Autowired
  WxCpCryptUtil wxCpCryptUtil;
  @Autowired
  WxDevUtils wxDevUtils;

  @Test
  void startsWithEveryBean() {
    // Bean names are matched exactly, so WxCpMessageRouter must be registered under its
    // capitalised name while the others start in lower case.
    for (String bean : new String[] {"wxCpCryptUtil", "wxCpService", "wxCpOAuth2Service", "wxCpUserService",
        "wxCpMediaService", "wxCpAgentService", "wxCpDepartmentService", "WxCpMessageRouter", "wxDevUtils",
        "wxIsvUtils"}) {
      assertTrue(context.containsBean(bean), bean);
    }
  }

  @Test
  void corpCryptoRoundTrip() {
    String reply = "<xml><Content><![CDATA[你好]]></Content></xml>";
    String encrypted = wxCpCryptUtil.encrypt(reply);
    Map<String, Object> fields = XmlUtils.xml2Map(encrypted);
    // Builds the receiving side from the configured token, AES key and corp id, so a mismatch in
    // any of the three makes this decrypt fail.
    WxCryptUtil corpSide = new WxCryptUtil(wxCpConfig.getToken(), wxCpConfig.getEncodingAesKey(), wxCpConfig.getCorpId());
    assertEquals(reply, corpSide.decrypt((String) fields.get("MsgSignature"), (String) fields.get("TimeStamp"),
        (String) fields.get("Nonce"), encrypted));
    // The one-argument decrypt takes only the Encrypt element and must still give back the same
    // reply, including its CDATA and Chinese text.
    assertEquals(reply, wxCpCryptUtil.decrypt((String) fields.get("Encrypt")));
  }

  @Test
  void suiteCallbackDecryptsAndParses() {
    WxCpXmlTicket ticket = receiveSuiteTicket();
    assertEquals(SUITE, ticket.getSuiteId());
    assertEquals("suite_ticket", ticket.getInfoType());
    // The stub's suite ticket must survive decryption and XML parsing at its full 32 characters.
    assertEquals(32, ticket.getSuiteTicket().length());
    assertNotNull(ticket.getTimeStamp());
  }

  @Test
  void looksUpConfiguredSuitesAndAgents() {
    assertEquals("suiteSecretForTheStandIn", wxIsvUtils.getSuite(SUITE).getSecret());
    assertNull(wxIsvUtils.getSuite("wwunknown"));
    assertNull(wxIsvUtils.getWxCryptUtil("wwunknown"));
    // getAent finds agent 1000002 under the configured corp and returns null for 1000003, which is
    // not configured.
    assertEquals("1000002", wxDevUtils.getAent(wxCpConfig.getCorpId(), "1000002").getAgentId());
    assertNull(wxDevUtils.getAent(wxCpConfig.getCorpId(), "1000003"));
  }
}
