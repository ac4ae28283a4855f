package com.drararix.wx.cp.bean.messagebuilder;

import com.drararix.wx.cp.bean.WxCpMessage;

/**
 * Subclasses set msgType in their constructor and add their own fields after build().
 */
public class BaseBuilder<T> {
  protected String msgType;

  public WxCpMessage build() {
    WxCpMessage message = new WxCpMessage();
    message.setMsgType(this.msgType);
    return message;
  }
}
