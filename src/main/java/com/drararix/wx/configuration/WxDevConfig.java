/*
 * Spring component that binds properties under wx.dev to a list of Agent entries; the list stays
 * null when none are configured.
 */
package com.drararix.wx.configuration;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="wx.dev")
public class WxDevConfig {
    List<Agent> devList;

    public List<Agent> getDevList() {
        return devList;
    }

    public void setDevList(List<Agent> devList) {
        this.devList = devList;
    }
}
