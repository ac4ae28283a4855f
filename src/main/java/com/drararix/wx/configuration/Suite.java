package com.drararix.wx.configuration;

import lombok.Data;

/**
 * One wx.isv.isv-list entry: a third-party app (suite) with its secret and callback keys.
 */
@Data
public class Suite {
  private String suiteId;
  private String token;
  private String encodingAesKey;
  private String secret;
}
