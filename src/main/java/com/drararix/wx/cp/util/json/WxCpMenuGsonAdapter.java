/*
 * Gson deserializer for menus that ignores the type and context, reads the top-level "button"
 * array, and hands it to the inherited buildMenuFromJson to build the WxMenu.
 */
package com.drararix.wx.cp.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import me.chanjar.weixin.common.bean.menu.WxMenu;
import me.chanjar.weixin.common.util.json.WxMenuGsonAdapter;

public class WxCpMenuGsonAdapter extends WxMenuGsonAdapter {

  @Override
  public WxMenu deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    return buildMenuFromJson(json.getAsJsonObject().get("button").getAsJsonArray());
  }
}
