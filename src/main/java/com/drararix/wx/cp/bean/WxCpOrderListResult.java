/*
 * Wraps a list of order details together with the reply's code and errmsg. fromJson maps the whole
 * reply through WxCpGsonBuilder, so each list element becomes a WxCpOrderDetailResult.
 */
package com.drararix.wx.cp.bean;

import com.drararix.wx.cp.util.json.WxCpGsonBuilder;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 订单列表，由 WxCpOrderListGsonAdapter 解析
 */
@Data
public class WxCpOrderListResult implements Serializable {
  private static final long serialVersionUID = 1L;

  private Integer code;
  private String errmsg;
  private List<WxCpOrderDetailResult> list;

  public static WxCpOrderListResult fromJson(String json) {
    return WxCpGsonBuilder.create().fromJson(json, WxCpOrderListResult.class);
  }
}
