package com.drararix.wx;

import com.drararix.wx.configuration.Suite;
import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpXmlTicket;
import com.drararix.wx.cp.util.WxIsvUtils;
import com.thoughtworks.xstream.XStream;

import java.util.Map;
import java.util.UUID;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.XmlUtils;
import me.chanjar.weixin.common.util.xml.XStreamInitializer;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;

import wecom.WeComStub;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The Spring context of WxApplication against the WeCom stand-in in stubs/.
 */
@SpringBootTest
public abstract class WeComTest {
  protected static final String SUITE = "wwa1b2c3d4e5f60708";
  protected static WeComStub stub;

  @Autowired
  protected WxCpService wxCpService;
  @Autowired
  protected CacheManager cacheManager;
  @Autowired
  protected WxIsvUtils wxIsvUtils;

  @BeforeAll
  static void startStub() throws Exception {
    stub = WeComStub.start();
  }

  /** XStream for the callback beans, which live outside the types XStream allows by default. */
  public static <T> T fromXml(Class<T> type, String xml) {
    XStream xstream = XStreamInitializer.getInstance();
    xstream.allowTypesByWildcard(new String[] {"com.drararix.**"});
    xstream.processAnnotations(type);
    return type.cast(xstream.fromXML(xml));
  }

  /** WeCom pushes a ticket; the back end's callback decrypts it and keeps it in wx_suiteTicket. */
  protected WxCpXmlTicket receiveSuiteTicket() {
    Suite suite = wxIsvUtils.getSuite(SUITE);
    stub.registerSuite(SUITE, suite.getSecret(), suite.getToken(), suite.getEncodingAesKey());
    String callback = stub.pushSuiteTicket(SUITE);
    Map<String, Object> fields = XmlUtils.xml2Map(callback);
    String plain = wxIsvUtils.getWxCryptUtil(SUITE).decrypt((String) fields.get("MsgSignature"),
        (String) fields.get("TimeStamp"), (String) fields.get("Nonce"), callback);
    WxCpXmlTicket ticket = fromXml(WxCpXmlTicket.class, plain);
    cacheManager.getCache("wx_suiteTicket").put(ticket.getSuiteId(), ticket.getSuiteTicket());
    cacheManager.getCache("wx_suiteAccessToken").evict(SUITE);
    return ticket;
  }

  /** A corp installs the suite and the back end takes its permanent code; returns the corp id. */
  protected String authorizedCorp(String corpId) throws WxErrorException {
    receiveSuiteTicket();
    String authCode = stub.install(SUITE, corpId, "corp " + corpId, "admin");
    String authCorpId = wxCpService.getPermanentCode(wxCpService.getSuiteAccessToken(SUITE), SUITE, authCode)
        .getAuthCorpInfo().getCorpid();
    assertEquals(corpId, authCorpId);
    return authCorpId;
  }

  protected static String newCorpId() {
    return "ww" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
  }

  protected static int errcode(WxErrorException e) {
    return e.getError().getErrorCode();
  }
}
