/*
 * Wraps check-in records as Checkindata entries together with the reply's code and errmsg.
 * fromJson maps the whole reply text in one WxCpGsonBuilder call.
 */
package com.drararix.wx.cp.bean;

import com.drararix.wx.cp.util.json.WxCpGsonBuilder;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 打卡记录，由 WxCpPunchClockAdapter 解析
 */
@Data
public class WxCpPunchClockResult implements Serializable {
  private static final long serialVersionUID = 1L;

  private Integer code;
  private String errmsg;
  private List<Checkindata> list;

  public static WxCpPunchClockResult fromJson(String json) {
    return WxCpGsonBuilder.create().fromJson(json, WxCpPunchClockResult.class);
  }
}
