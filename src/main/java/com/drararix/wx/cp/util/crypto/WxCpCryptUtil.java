/*
 * Fills the inherited crypto fields from a WxCpConfig: token, corp id and AES key.
 */
package com.drararix.wx.cp.util.crypto;

import com.drararix.wx.configuration.WxCpConfig;

import me.chanjar.weixin.common.util.crypto.WxCryptUtil;

import org.apache.commons.codec.binary.Base64;

public class WxCpCryptUtil extends WxCryptUtil {
  public WxCpCryptUtil(WxCpConfig wxCpConfig) {
    this.token = wxCpConfig.getToken();
    this.appidOrCorpid = wxCpConfig.getCorpId();
    // One '=' is appended before Base64 decoding the configured key into bytes.
    this.aesKey = Base64.decodeBase64(wxCpConfig.getEncodingAesKey() + "=");
  }
}
