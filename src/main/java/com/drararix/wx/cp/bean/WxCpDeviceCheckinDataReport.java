/*
 * Maps an XML push whose root element is xml onto a bean. XStream aliases tie each field to its
 * element name, and the CDATA converter reads and writes each string field as character data.
 * Check-in records sit two levels down, under CheckinDataList, as repeated Item elements gathered
 * into a list. Each item holds a user id and a check-in time, both kept as strings.
 */
package com.drararix.wx.cp.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import me.chanjar.weixin.common.util.xml.XStreamCDataConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NoArgsConstructor
@Data
@XStreamAlias("xml")
public class WxCpDeviceCheckinDataReport {
    private static final Logger log = LoggerFactory.getLogger(WxCpDeviceCheckinDataReport.class);

    @XStreamAlias("SuiteId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String suiteId;

    @XStreamAlias("AuthCorpId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String authCorpId;

    @XStreamAlias("InfoType")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String infoType;

    @XStreamAlias("TimeStamp")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String timeStamp;

    @XStreamAlias("AgentID")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String agentID;

    @XStreamAlias("DeviceSn")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String deviceSn;

    /**
     * Built by the no-arg constructor, this holder and its item list start empty rather than null.
     */
    @XStreamAlias("CheckinDataList")
    private WxCpCheckinDataListData checkinDataList = new WxCpCheckinDataListData();

    @NoArgsConstructor
    @Data
    public static class WxCpCheckinDataListData {

        /**
         * Implicit collection: each Item element becomes one ItemData directly, with no extra
         * wrapping element between CheckinDataList and the items.
         */
        @XStreamImplicit(itemFieldName = "Item")
        private List<ItemData> item = new ArrayList<>();

        @NoArgsConstructor
        @Data
        public static class ItemData {

            @XStreamAlias("OpenUserId")
            @XStreamConverter(value = XStreamCDataConverter.class)
            private String openUserId;

            @XStreamAlias("CheckinTime")
            @XStreamConverter(value = XStreamCDataConverter.class)
            private String checkinTime;
        }
    }
}
