/*
 * Integration tests of the suite and corp token flow against the WeCom stub. They cover suite
 * access tokens derived from a pushed ticket, pre-auth codes and session info, and the cache
 * entries that installing a corp leaves behind. They also cover corp access tokens and their
 * forced refresh, the admin list, and how requests recover from an expired token or a busy server.
 */
package com.drararix.wx.cp.api;

import com.drararix.wx.WeComTest;
import com.drararix.wx.configuration.WxCpConfig;
import com.drararix.wx.cp.api.impl.WxCpServiceImpl;
import com.drararix.wx.cp.api.impl.WxCpUserServiceImpl;

import me.chanjar.weixin.common.bean.WxAdminList;
import me.chanjar.weixin.common.bean.WxPermanentCode;
import me.chanjar.weixin.common.error.WxErrorException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class WxCpServiceTest extends WeComTest {
  @Autowired
  WxCpUserService userService;
  @Autowired
  WxCpAgentService agentService;
  @Autowired
  WxCpConfig wxCpConfig;

  @Test
  void suiteAccessTokenComesFromTicketAndSecretAndIsCachedPerSuite() throws WxErrorException {
    // The ticket must be in wx_suiteTicket before a suite token is requested; the repeated call
    // and the cache show the token is reused per suite id.
    receiveSuiteTicket();
    String token = wxCpService.getSuiteAccessToken(SUITE);
    assertEquals(token, wxCpService.getSuiteAccessToken(SUITE));
    assertEquals(token, cacheManager.getCache("wx_suiteAccessToken").get(SUITE, String.class));

    // Swapping in a ticket the stub never issued and evicting the token forces a new request,
    // which the stub rejects with 40085.
    cacheManager.getCache("wx_suiteTicket").put(SUITE, "a ticket WeCom never pushed");
    cacheManager.getCache("wx_suiteAccessToken").evict(SUITE);
    assertEquals(40085, errcode(assertThrows(WxErrorException.class, () -> wxCpService.getSuiteAccessToken(SUITE))));
  }

  @Test
  void preAuthCodeThenSessionInfo() throws WxErrorException {
    receiveSuiteTicket();
    String suiteToken = wxCpService.getSuiteAccessToken(SUITE);
    // The pre-auth code just issued is accepted by setSessionInfo with errcode 0, while an unknown
    // one gives 40077.
    String preAuthCode = wxCpService.getPreAuthCode(suiteToken, SUITE).getPreAuthCcode();
    assertEquals(0, wxCpService.setSessionInfo(suiteToken, SUITE, preAuthCode, 1, 1).getErrcode());
    assertEquals(40077, errcode(assertThrows(WxErrorException.class,
        () -> wxCpService.setSessionInfo(suiteToken, SUITE, "unknown", 1, 1))));
  }

  @Test
  void corpAuthorizationStoresPermanentCodeAndToken() throws WxErrorException {
    receiveSuiteTicket();
    String suiteToken = wxCpService.getSuiteAccessToken(SUITE);
    String corpId = newCorpId();
    // getPermanentCode leaves three cache entries: the permanent code and the corp id in
    // wx_account, under keys prefixed with permanent_code and auth_corpid, and the corp token in
    // wx_accessToken keyed by corp id.
    WxPermanentCode code = wxCpService.getPermanentCode(suiteToken, SUITE, stub.install(SUITE, corpId, "甲公司", "admin"));
    assertEquals(corpId, code.getAuthCorpInfo().getCorpid());
    assertEquals(code.getPermanentCode(), cacheManager.getCache("wx_account").get("permanent_code" + corpId, String.class));
    assertEquals(corpId, cacheManager.getCache("wx_account").get("auth_corpid" + corpId, String.class));
    assertEquals(code.getAccessToken(), cacheManager.getCache("wx_accessToken").get(corpId, String.class));

    // getAuthInfo reads the same corp back by its permanent code and returns the name given at
    // install; a wrong code gives 40084.
    WxPermanentCode info = wxCpService.getAuthInfo(suiteToken, SUITE, corpId, code.getPermanentCode());
    assertEquals(corpId, info.getAuthCorpInfo().getCorpid());
    assertEquals("甲公司", info.getAuthCorpInfo().getCorpName());
    assertEquals(40084, errcode(assertThrows(WxErrorException.class,
        () -> wxCpService.getAuthInfo(suiteToken, SUITE, corpId, "wrong"))));
  }

  @Test
  void corpAccessTokenFromStoredCodeAndForcedRefresh() throws WxErrorException {
    String corpId = authorizedCorp(newCorpId());
    // With the cached token evicted, getAccessToken must obtain one from the stored permanent
    // code. false then reuses it, while true forces a new token that also replaces the cache
    // entry.
    cacheManager.getCache("wx_accessToken").evict(corpId);
    String token = wxCpService.getAccessToken(corpId, SUITE, false);
    assertEquals(token, wxCpService.getAccessToken(corpId, SUITE, false));
    String refreshed = wxCpService.getAccessToken(corpId, SUITE, true);
    assertNotEquals(token, refreshed);
    assertEquals(refreshed, cacheManager.getCache("wx_accessToken").get(corpId, String.class));
    assertEquals("admin", userService.getById(corpId, SUITE, "admin").getUserid());
  }

  @Test
  void adminList() throws WxErrorException {
    String corpId = authorizedCorp(newCorpId());
    Integer agentId = agentService.list(corpId).get(0).getAgentId();
    // The admin list needs the suite token plus the corp and agent ids; the installing admin
    // appears with auth_type 1.
    WxAdminList admins = wxCpService.getAdminList(wxCpService.getSuiteAccessToken(SUITE), SUITE, corpId, agentId);
    assertEquals("admin", admins.getAdmin().get(0).getUserid());
    assertEquals(1, admins.getAdmin().get(0).getAuthType());
  }

  @Test
  void executeRenewsAnExpiredTokenAndSendsOnceMore() throws WxErrorException {
    String corpId = authorizedCorp(newCorpId());
    String expired = cacheManager.getCache("wx_accessToken").get(corpId, String.class);
    // After the stub expires its tokens a request still succeeds and the cache holds a different
    // token, so the service renewed the token and sent the request again. A cached token that was
    // never issued is recovered the same way.
    stub.expireAccessTokens();
    assertEquals("admin", userService.getById(corpId, SUITE, "admin").getUserid());
    assertNotEquals(expired, cacheManager.getCache("wx_accessToken").get(corpId, String.class));

    cacheManager.getCache("wx_accessToken").put(corpId, "neverIssued");
    assertEquals("admin", userService.getById(corpId, SUITE, "admin").getUserid());
  }

  @Test
  void executeRetriesWhileBusyThenThrows() throws WxErrorException {
    String corpId = authorizedCorp(newCorpId());
    // A separately built service with two retries and a 1 ms pause, so the shared bean keeps its
    // own settings; initHttp is called after the setters and before use.
    WxCpServiceImpl service = new WxCpServiceImpl();
    service.setConfig(wxCpConfig);
    service.setCacheManager(cacheManager);
    service.setMaxRetryTimes(2);
    service.setRetrySleepMillis(1);
    service.initHttp();
    WxCpUserService users = new WxCpUserServiceImpl(service);

    // busy(2) makes the stub answer busy twice, and with two retries the third attempt succeeds.
    // busy(3) outlasts them, and the call fails with errcode -1. An ordinary error such as 60111
    // still comes through as its own code.
    stub.busy(2);
    assertEquals("admin", users.getById(corpId, SUITE, "admin").getUserid());
    stub.busy(3);
    assertEquals(-1, errcode(assertThrows(WxErrorException.class, () -> users.getById(corpId, SUITE, "admin"))));
    assertEquals(60111, errcode(assertThrows(WxErrorException.class, () -> users.getById(corpId, SUITE, "nobody"))));
  }
}
