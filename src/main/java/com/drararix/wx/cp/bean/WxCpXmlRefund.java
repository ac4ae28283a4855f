/*
 * Binds an <xml> root element to four properties through XStream aliases, with each string value
 * passing through the CDATA converter and Lombok @Data supplying accessors and value equality. The
 * fixed serialVersionUID of 1 keeps serialized instances compatible while the fields stay the
 * same.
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
public class WxCpXmlRefund implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(WxCpXmlRefund.class);

    private static final long serialVersionUID = 1L;

    @XStreamAlias("SuiteId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String suiteId;

    @XStreamAlias("PaidCorpId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String paidCorpId;

    /**
     * Parsed as a number into a Long, so non-numeric text fails conversion.
     */
    @XStreamAlias("TimeStamp")
    private Long timeStamp;

    @XStreamAlias("OrderId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String orderId;

}
