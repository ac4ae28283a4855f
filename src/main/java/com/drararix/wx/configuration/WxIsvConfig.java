/*
 * Spring component that binds properties under wx.isv: one contactSuiteId string plus a list of
 * Suite entries, each left null when unset.
 */
package com.drararix.wx.configuration;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="wx.isv")
public class WxIsvConfig {
    private String contactSuiteId;
    List<Suite> isvList;

    public String getContactSuiteId() {
        return contactSuiteId;
    }

    public void setContactSuiteId(String contactSuiteId) {
        this.contactSuiteId = contactSuiteId;
    }

    public List<Suite> getIsvList() {
        return isvList;
    }

    public void setIsvList(List<Suite> isvList) {
        this.isvList = isvList;
    }
}
