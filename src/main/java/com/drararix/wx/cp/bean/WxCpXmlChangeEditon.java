/*
 * Maps an XML message whose root element is xml. SuiteId and PaidCorpId are read as text that may
 * be wrapped in CDATA, and TimeStamp is read as a number.
 */
package com.drararix.wx.cp.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

import me.chanjar.weixin.common.util.xml.XStreamCDataConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XStreamAlias("xml")
@Data
@ToString
public class WxCpXmlChangeEditon implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(WxCpXmlChangeEditon.class);

    private static final long serialVersionUID = 1L;

    @XStreamAlias("SuiteId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String suiteId;

    @XStreamAlias("PaidCorpId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String paidCorpId;

    /**
     * No converter is set here, so the element text must parse as a Long.
     */
    @XStreamAlias("TimeStamp")
    private Long timeStamp;

}
