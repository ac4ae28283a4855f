/*
 * Binds an <xml> root to four properties, the open-order set without OperatorId, with XStream
 * aliases choosing the elements and Lombok @Data generating accessors, equals, hashCode and
 * toString.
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
public class WxCpXmlPayForAppSuccess implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(WxCpXmlPayForAppSuccess.class);

    private static final long serialVersionUID = 1L;

    @XStreamAlias("SuiteId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String suiteId;

    @XStreamAlias("PaidCorpId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String paidCorpId;

    /**
     * A boxed Long, so a message lacking TimeStamp leaves it null rather than zero.
     */
    @XStreamAlias("TimeStamp")
    private Long timeStamp;

    @XStreamAlias("OrderId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String orderId;

}
