/*
 * Holds one XML callback document with root element xml, filled by XStream from the SuiteId,
 * PaidCorpId, TimeStamp, OldOrderId and NewOrderId child elements; Lombok's @Data generates
 * getters, setters, equals, hashCode and toString over the instance fields.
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
public class WxCpXmlChangeOrder implements Serializable {
	private static final Logger log = LoggerFactory.getLogger(WxCpXmlChangeOrder.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Each String element goes through the CDATA converter, so its text is written wrapped in
	 * CDATA.
	 */
	@XStreamAlias("SuiteId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String suiteId;
	@XStreamAlias("PaidCorpId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String paidCorpId;

	@XStreamAlias("TimeStamp")
	private Long timeStamp;
	@XStreamAlias("OldOrderId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String oldOrderId;

	@XStreamAlias("NewOrderId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String newOrderId;


}
