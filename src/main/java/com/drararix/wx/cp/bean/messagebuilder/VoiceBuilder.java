/*
 * Builds a "voice" message; the chained mediaId setter keeps the media id until build sets it on
 * the base builder's message.
 */
package com.drararix.wx.cp.bean.messagebuilder;

import com.drararix.wx.cp.bean.WxCpMessage;

public final class VoiceBuilder extends BaseBuilder<VoiceBuilder> {
  private String mediaId;

  public VoiceBuilder() {
    this.msgType = "voice";
  }

  public VoiceBuilder mediaId(String media_id) {
    this.mediaId = media_id;
    return this;
  }

  @Override
  public WxCpMessage build() {
    WxCpMessage m = super.build();
    m.setMediaId(this.mediaId);

    return m;
  }

}
