package com.drararix.wx.configuration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from properties under wx.cp; WxAutoConfiguration enables it, so it is no @Component.
 */
@Data
@ConfigurationProperties(prefix = "wx.cp")
public class WxCpConfig {
  private String corpId;
  private String token;
  private String encodingAesKey;
  private String tempFilePath;
  private String httpProxyHost;
  private int httpProxyPort;
  private String httpProxyUsername;
  private String httpProxyPassword;
}
