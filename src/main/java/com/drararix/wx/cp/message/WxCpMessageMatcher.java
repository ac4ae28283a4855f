package com.drararix.wx.cp.message;

import com.drararix.wx.cp.bean.WxCpXmlMessage;

/**
 * Decides whether a rule applies to a pushed message.
 */
public interface WxCpMessageMatcher {

  /**
   * 匹配推送
   * <pre>
   *     此处true意味着“匹配此消息”false意味著“不匹配此消息”
   * </pre>
   * @param wxMessage      微报文消息
   * @return 是否匹配
   */
  boolean match(WxCpXmlMessage wxMessage);
}
