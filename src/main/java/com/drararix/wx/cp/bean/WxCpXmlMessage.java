/*
 * XStream-mapped bean for one decrypted WeCom push. The root element is <xml>, each field binds to
 * the child element named in its @XStreamAlias, and the text fields are bound through
 * XStreamCDataConverter. WxCpMessageRouter takes an instance and hands it to the first rule whose
 * matcher accepts it.
 */
package com.drararix.wx.cp.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.io.Serializable;

import lombok.Data;

import me.chanjar.weixin.common.util.xml.XStreamCDataConverter;

/**
 * 企业微信推送的消息或事件（解密后的 XML），交给 WxCpMessageRouter 分发
 */
@Data
@XStreamAlias("xml")
public class WxCpXmlMessage implements Serializable {
  private static final long serialVersionUID = 1L;

  @XStreamAlias("ToUserName")
  @XStreamConverter(value = XStreamCDataConverter.class)
  private String toUserName;

  @XStreamAlias("FromUserName")
  @XStreamConverter(value = XStreamCDataConverter.class)
  private String fromUserName;

  /**
   * CreateTime and AgentID have no converter, so XStream parses their element text straight into
   * Long and Integer.
   */
  @XStreamAlias("CreateTime")
  private Long createTime;

  @XStreamAlias("MsgType")
  @XStreamConverter(value = XStreamCDataConverter.class)
  private String msgType;

  @XStreamAlias("Event")
  @XStreamConverter(value = XStreamCDataConverter.class)
  private String event;

  @XStreamAlias("Content")
  @XStreamConverter(value = XStreamCDataConverter.class)
  private String content;

  @XStreamAlias("AgentID")
  private Integer agentId;
}
