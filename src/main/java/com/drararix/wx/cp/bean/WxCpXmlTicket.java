/*
 * Binds an <xml> root to four properties, with InfoType carrying a string tag next to the suite
 * ticket value. XStream aliases pick the elements and Lombok @Data generates accessors.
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
public class WxCpXmlTicket implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(WxCpXmlTicket.class);

    private static final long serialVersionUID = 1L;

    @XStreamAlias("SuiteId")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String suiteId;

    @XStreamAlias("InfoType")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String infoType;

    /**
     * The only non-string field, so it has no CDATA converter and is read as a number.
     */
    @XStreamAlias("TimeStamp")
    private Long timeStamp;

    @XStreamAlias("SuiteTicket")
    @XStreamConverter(value = XStreamCDataConverter.class)
    private String suiteTicket;


}
