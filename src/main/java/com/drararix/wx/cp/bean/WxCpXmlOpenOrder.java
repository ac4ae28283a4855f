/*
 * Maps an XML document with root element <xml> onto five properties through XStream aliases, and
 * Lombok @Data generates accessors, equals, hashCode and toString from them. Each alias must match
 * its element name exactly, case included, and an absent element leaves its property null.
 */
package com.drararix.wx.cp.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.io.Serializable;

import lombok.Data;

import me.chanjar.weixin.common.util.xml.XStreamCDataConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@XStreamAlias("xml")
public class WxCpXmlOpenOrder implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(WxCpXmlOpenOrder.class);

    private static final long serialVersionUID = 1L;

    @XStreamAlias("SuiteId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String suiteId;

    @XStreamAlias("PaidCorpId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String paidCorpId;

    /**
     * No CDATA converter here, so XStream reads the text as a number into the Long.
     */
    @XStreamAlias("TimeStamp")
    private Long timeStamp;

    @XStreamAlias("OrderId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String orderId;

    @XStreamAlias("OperatorId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String operatorId;

}
