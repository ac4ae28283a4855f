/*
 * Maps an XML callback document with root element xml onto six fields through XStream aliases: the
 * five String elements go through the CDATA converter, and TimeStamp is read as a plain number
 * into a Long that stays null when the element is absent. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString.
 */
package com.drararix.wx.cp.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import lombok.Data;
import me.chanjar.weixin.common.util.xml.XStreamCDataConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 付费成功
 */
@Data
@XStreamAlias("xml")
public class WxCpXmlLicensePaySuccess {
	private static final Logger log = LoggerFactory.getLogger(WxCpXmlLicensePaySuccess.class);

	/**
	 * ServiceCorpId	指定为服务商的corpid。
	 */
	@XStreamAlias("ServiceCorpId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String serviceCorpId;
	/**
	 * InfoType	回调事件类型。
	 */
	@XStreamAlias("InfoType")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String infoType;
	/**
	 * AuthCorpId	完成订单付款的企业的corpid。
	 */
	@XStreamAlias("AuthCorpId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String authCorpId;
	/**
	 * OrderId	订单号。
	 */
	@XStreamAlias("OrderId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String orderId;
	/**
	 * BuyerUserId	下单的用户的userid。
	 */
	@XStreamAlias("BuyerUserId")
	@XStreamConverter(value = XStreamCDataConverter.class)
	private String buyerUserId;
	/**
	 * TimeStamp	回调时的时间戳。
	 */
	@XStreamAlias("TimeStamp")
	private Long timeStamp;
	



}
