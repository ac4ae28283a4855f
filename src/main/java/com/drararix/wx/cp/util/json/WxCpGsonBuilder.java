/*
 * Builds a new Gson on every call. It leaves characters such as < and > unescaped, and it parses
 * WxMenu, order detail, order list and punch-clock replies through their custom adapters; other
 * types use Gson's default reflection.
 */
package com.drararix.wx.cp.util.json;

import com.drararix.wx.cp.bean.WxCpOrderDetailResult;
import com.drararix.wx.cp.bean.WxCpOrderListResult;
import com.drararix.wx.cp.bean.WxCpPunchClockResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.chanjar.weixin.common.bean.menu.WxMenu;

/**
 * Gson for the WeCom beans: no html escaping, and the adapters of this package registered.
 */
public class WxCpGsonBuilder {

  public static Gson create() {
    // Each call creates a fresh builder and fresh adapter instances, so callers share nothing
    // through this method.
    return new GsonBuilder()
        .disableHtmlEscaping()
        .registerTypeAdapter(WxMenu.class, new WxCpMenuGsonAdapter())
        .registerTypeAdapter(WxCpOrderDetailResult.class, new WxCpOrderDetailGsonAdapter())
        .registerTypeAdapter(WxCpOrderListResult.class, new WxCpOrderListGsonAdapter())
        .registerTypeAdapter(WxCpPunchClockResult.class, new WxCpPunchClockAdapter())
        .create();
  }
}
