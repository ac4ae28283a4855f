package com.drararix.wx.configuration;

import lombok.Data;

/**
 * One wx.dev.dev-list entry: a corp's own (self-built) app.
 */
@Data
public class Agent {
  private String corpId;
  private String agentId;
}
