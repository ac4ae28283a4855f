/*
 * Builds an "image" message: mediaId stores the media id, and build adds it to the message made by
 * the base builder's build.
 */
package com.drararix.wx.cp.bean.messagebuilder;

import com.drararix.wx.cp.bean.WxCpMessage;

public final class ImageBuilder extends BaseBuilder<ImageBuilder> {
  private String mediaId;

  public ImageBuilder() {
    this.msgType = "image";
  }

  public ImageBuilder mediaId(String media_id) {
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
