/*
 * Builds a "file" message: mediaId stores the media id, and build copies it onto the message the
 * base builder produces.
 */
package com.drararix.wx.cp.bean.messagebuilder;

import com.drararix.wx.cp.bean.WxCpMessage;

public final class FileBuilder extends BaseBuilder<FileBuilder> {
  private String mediaId;

  public FileBuilder() {
    this.msgType = "file";
  }

  public FileBuilder mediaId(String media_id) {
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
