/*
 * Shared base for outgoing XML reply builders: toUser and fromUser store the two names and cast
 * this to the subclass type so calls can chain, and subclasses call setCommon to stamp both names
 * and a create time onto a message.
 */
package com.drararix.wx.cp.bean.outxmlbuilder;

import com.drararix.wx.cp.bean.WxCpXmlOutMessage;

public abstract class BaseBuilder<BuilderType, ValueType> {
  protected String toUserName;
  protected String fromUserName;

  @SuppressWarnings("unchecked")
  public BuilderType toUser(String touser) {
    this.toUserName = touser;
    return (BuilderType) this;
  }

  @SuppressWarnings("unchecked")
  public BuilderType fromUser(String fromusername) {
    this.fromUserName = fromusername;
    return (BuilderType) this;
  }

  public abstract ValueType build();

  public void setCommon(WxCpXmlOutMessage m) {
    m.setToUserName(this.toUserName);
    m.setFromUserName(this.fromUserName);
    // The create time is in whole seconds, so 12345 ms becomes 12.
    m.setCreateTime(System.currentTimeMillis() / 1000L);
  }
}
