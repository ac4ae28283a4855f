/*
 * Holds one XML callback document with root element xml that XStream fills from the SuiteId,
 * InfoType, TimeStamp, AuthCode and AuthCorpId child elements; Lombok's @Data adds getters,
 * setters, equals, hashCode and toString.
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
public class WxCpXmlCorpAuth implements Serializable {
	private static final Logger log = LoggerFactory.getLogger(WxCpXmlCorpAuth.class);
	private static final long serialVersionUID = 1L;
	@XStreamAlias("SuiteId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String suiteId;
	@XStreamAlias("InfoType")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String infoType;

	/**
	 * TimeStamp has no CDATA converter and is parsed as a number; the Long wrapper stays null when
	 * the element is absent.
	 */
	@XStreamAlias("TimeStamp")
	private Long timeStamp;
	@XStreamAlias("AuthCode")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String authCode;

	@XStreamAlias("AuthCorpId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String authCorpId;

}
