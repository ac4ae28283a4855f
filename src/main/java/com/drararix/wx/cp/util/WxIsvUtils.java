/*
 * Spring component that indexes each configured suite by its suite id at construction. Alongside
 * each suite it keeps a WxCryptUtil built from that suite's token, encoding AES key and id. The
 * two getters only read these maps and return null for an unknown suite id.
 */
package com.drararix.wx.cp.util;

import com.drararix.wx.configuration.Suite;
import com.drararix.wx.configuration.WxIsvConfig;

import java.util.HashMap;
import java.util.Map;

import me.chanjar.weixin.common.util.crypto.WxCryptUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxIsvUtils {
  private Map<String, WxCryptUtil> map = new HashMap<>();
  private Map<String, Suite> suiteMap = new HashMap<>();

  @Autowired
  private WxIsvUtils(WxIsvConfig wxIsvConfig) {
    for (Suite suite : wxIsvConfig.getIsvList()) {
      String suiteId = suite.getSuiteId();
      suiteMap.put(suiteId, suite);
      // A repeated suite id replaces the entry in both maps.
      map.put(suiteId, new WxCryptUtil(suite.getToken(), suite.getEncodingAesKey(), suiteId));
    }
  }

  public WxCryptUtil getWxCryptUtil(String suiteId) {
    return map.get(suiteId);
  }

  public Suite getSuite(String suiteId) {
    return suiteMap.get(suiteId);
  }

}
