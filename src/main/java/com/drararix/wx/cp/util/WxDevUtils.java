/*
 * Spring component that indexes every configured agent once, at construction, and later looks one
 * up by corp id plus agent id.
 */
package com.drararix.wx.cp.util;

import com.drararix.wx.configuration.Agent;
import com.drararix.wx.configuration.WxDevConfig;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxDevUtils {
  private Map<String, Agent> agentMap = new HashMap<>();

  @Autowired
  private WxDevUtils(WxDevConfig wxDevConfig) {
    for (Agent agent : wxDevConfig.getDevList()) {
      // The key is the two ids joined with no separator, and an agent with a repeated key replaces
      // the earlier one.
      agentMap.put(agent.getCorpId() + agent.getAgentId(), agent);
    }
  }

  public Agent getAent(String corpId, String agentId) {
    return agentMap.get(corpId + agentId);
  }

}
