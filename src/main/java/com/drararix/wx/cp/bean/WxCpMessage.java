/*
 * Serializable message bean holding only a message type and a media id; Lombok adds the accessors.
 */
package com.drararix.wx.cp.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 应用消息，由 messagebuilder 中的构造器生成
 */
@Data
public class WxCpMessage implements Serializable {
  private static final long serialVersionUID = 1L;

  private String msgType;

  private String mediaId;
}
