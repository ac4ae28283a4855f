/*
 * Converts a check-in JSON reply into a WxCpPunchClockResult. The top-level errcode and errmsg go
 * onto the result. Each object in the checkindata array becomes a Checkindata holding user id,
 * check-in time, device serial and device name, and the entries are kept in array order.
 */
package com.drararix.wx.cp.util.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.drararix.wx.cp.bean.Checkindata;
import com.drararix.wx.cp.bean.WxCpPunchClockResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.chanjar.weixin.common.util.json.GsonHelper;

public class WxCpPunchClockAdapter implements JsonSerializer<WxCpPunchClockResult> , JsonDeserializer<WxCpPunchClockResult> {
  @Override
  public WxCpPunchClockResult deserialize(JsonElement jsonElement, Type type,
      JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
    JsonObject o = jsonElement.getAsJsonObject();
    WxCpPunchClockResult result = new WxCpPunchClockResult();

    // Code and message are set only when present and not JSON null.
    if (GsonHelper.isNotNull(o.get("errcode"))) {
      result.setCode(GsonHelper.getInteger(o, "errcode"));
    }
    if (GsonHelper.isNotNull(o.get("errmsg"))) {
      result.setErrmsg(GsonHelper.getString(o, "errmsg"));
    }
    if(GsonHelper.isNotNull(o.get("checkindata"))){
      JsonArray checkindataList=o.get("checkindata").getAsJsonArray();

      // A missing, null or empty checkindata array leaves the result's list unset; for example []
      // skips setList entirely.
      if(checkindataList!=null&&checkindataList.size()>0){
        List<Checkindata> list=new ArrayList<Checkindata>();
        for(JsonElement jo:checkindataList ){
          // Every element must be a JSON object, or the parse throws.
          JsonObject jo_v=jo.getAsJsonObject();
          Checkindata checkindata=new Checkindata();
          if(GsonHelper.isNotNull(jo_v.get("userid"))){
            checkindata.setUserid(GsonHelper.getString(jo_v,"userid"));
          }
          // The check-in time is read as a long.
          if(GsonHelper.isNotNull(jo_v.get("checkin_time"))){
            checkindata.setCheckinTime(GsonHelper.getLong(jo_v,"checkin_time"));
          }
          if(GsonHelper.isNotNull(jo_v.get("device_sn"))){
            checkindata.setDeviceSn(GsonHelper.getString(jo_v,"device_sn"));
          }
          if(GsonHelper.isNotNull(jo_v.get("device_name"))){
            checkindata.setDeviceName(GsonHelper.getString(jo_v,"device_name"));
          }
          // An entry is added even when none of its four keys is present, as an empty Checkindata.
          list.add(checkindata);
        }
        result.setList(list);
      }
    }
    return result;
  }

  @Override
  public JsonElement serialize(WxCpPunchClockResult wxCpPunchClockResult, Type type,
      JsonSerializationContext jsonSerializationContext) {
    return null;
  }
}
