/*
 * Maps an XML callback document with root element xml onto six fields through XStream aliases: the
 * four String elements pass through the CDATA converter, while OrderStatus and TimeStamp are read
 * as plain numbers into Integer and Long, which stay null when absent. Lombok's @Data supplies
 * getters, setters, equals, hashCode and toString.
 */
package com.drararix.wx.cp.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import lombok.Data;
import me.chanjar.weixin.common.util.xml.XStreamCDataConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 退款事件
 */
@Data
@XStreamAlias("xml")
public class WxCpXmlLicenseRefund {
	private static final Logger log = LoggerFactory.getLogger(WxCpXmlLicenseRefund.class);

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
	 * AuthCorpId	订单所属企业的corpid。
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
	 * OrderStatus	订单状态。
	 */
	@XStreamAlias("OrderStatus")
	private Integer orderStatus;
	/**
	 * TimeStamp	回调时的时间戳。
	 */
	@XStreamAlias("TimeStamp")
	private Long timeStamp;

}
