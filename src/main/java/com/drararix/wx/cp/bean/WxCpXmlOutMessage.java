/*
 * XStream-mapped passive reply, written as an <xml> document carrying receiver, sender and
 * creation time in seconds. The two name fields go through XStreamCDataConverter, while CreateTime
 * is written as a plain number.
 */
package com.drararix.wx.cp.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.io.Serializable;

import lombok.Data;

import me.chanjar.weixin.common.util.xml.XStreamCDataConverter;

/**
 * 被动回复的消息；outxmlbuilder.BaseBuilder 填写收发双方与创建时间
 */
@Data
@XStreamAlias("xml")
public class WxCpXmlOutMessage implements Serializable {
  private static final long serialVersionUID = 1L;

  @XStreamAlias("ToUserName")
  @XStreamConverter(value = XStreamCDataConverter.class)
  private String toUserName;

  @XStreamAlias("FromUserName")
  @XStreamConverter(value = XStreamCDataConverter.class)
  private String fromUserName;

  /**
   * 秒
   */
  @XStreamAlias("CreateTime")
  private Long createTime;
}
