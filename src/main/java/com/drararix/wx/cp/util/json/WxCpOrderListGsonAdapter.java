/*
 * Converts an order-list JSON reply into a WxCpOrderListResult. The top-level errcode and errmsg
 * go onto the result itself. Each object in the order_list array becomes one
 * WxCpOrderDetailResult, using the same key-to-setter mapping as the single-order adapter but
 * without per-entry error fields. The entries are collected in array order and attached as the
 * result's list only after every entry has parsed.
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
import com.drararix.wx.cp.bean.WxCpOrderDetailResult;
import com.drararix.wx.cp.bean.WxCpOrderListResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.chanjar.weixin.common.util.json.GsonHelper;

public class WxCpOrderListGsonAdapter implements JsonSerializer<WxCpOrderListResult> , JsonDeserializer<WxCpOrderListResult> {
  @Override
  public WxCpOrderListResult deserialize(JsonElement jsonElement, Type type,
      JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
    WxCpOrderListResult result = new WxCpOrderListResult();
    // Throws if the root element is not a JSON object.
    JsonObject o = jsonElement.getAsJsonObject();
    // The top-level code and message are set only when present and not JSON null.
    if (GsonHelper.isNotNull(o.get("errcode"))) {
      result.setCode(GsonHelper.getInteger(o, "errcode"));
    }
    if (GsonHelper.isNotNull(o.get("errmsg"))) {
      result.setErrmsg(GsonHelper.getString(o, "errmsg"));
    }
    // A missing or JSON-null order_list leaves the result's list unset.
    if(GsonHelper.isNotNull(o.get("order_list"))){
      JsonArray orderList=o.get("order_list").getAsJsonArray();

      // An empty array also leaves the list unset rather than attaching an empty list: [] skips
      // setList, while an array of two entries gives a list of size two.
      if(orderList!=null&&orderList.size()>0){
        List<WxCpOrderDetailResult> list=new ArrayList<WxCpOrderDetailResult>();
        // Every array element must be a JSON object, or getAsJsonObject throws and the whole parse
        // fails.
        for(JsonElement jo:orderList){
          JsonObject jo_v=jo.getAsJsonObject();
          // A fresh object per entry, so keys missing from one entry keep that object's defaults
          // and never carry over values from the previous entry.
          WxCpOrderDetailResult wcodr=new WxCpOrderDetailResult();
          if (GsonHelper.isNotNull(jo_v.get("orderid"))) {
            wcodr.setOrderid(GsonHelper.getString(jo_v, "orderid"));
          }
          if (GsonHelper.isNotNull(jo_v.get("order_status"))) {
            wcodr.setOrderStatus(GsonHelper.getInteger(jo_v, "order_status"));
          }
          if (GsonHelper.isNotNull(jo_v.get("order_type"))) {
            wcodr.setOrderType(GsonHelper.getInteger(jo_v, "order_type"));
          }
          if (GsonHelper.isNotNull(jo_v.get("paid_corpid"))) {
            wcodr.setPaidCorpid(GsonHelper.getString(jo_v, "paid_corpid"));
          }
          if (GsonHelper.isNotNull(jo_v.get("operator_id"))) {
            wcodr.setOperatorId(GsonHelper.getString(jo_v, "operator_id"));
          }
          if (GsonHelper.isNotNull(jo_v.get("suiteid"))) {
            wcodr.setSuiteId(GsonHelper.getString(jo_v, "suiteid"));
          }
          if (GsonHelper.isNotNull(jo_v.get("app_id"))) {
            wcodr.setAppId(GsonHelper.getString(jo_v, "app_id"));
          }
          if (GsonHelper.isNotNull(jo_v.get("edition_id"))) {
            wcodr.setEditionId(GsonHelper.getString(jo_v, "edition_id"));
          }
          if (GsonHelper.isNotNull(jo_v.get("edition_name"))) {
            wcodr.setEditionName(GsonHelper.getString(jo_v, "edition_name"));
          }
          if (GsonHelper.isNotNull(jo_v.get("price"))) {
            wcodr.setPrice(GsonHelper.getInteger(jo_v, "price"));
          }
          if (GsonHelper.isNotNull(jo_v.get("user_count"))) {
            wcodr.setUserCount(GsonHelper.getInteger(jo_v, "user_count"));
          }
          if (GsonHelper.isNotNull(jo_v.get("order_period"))) {
            wcodr.setOrderPeriod(GsonHelper.getInteger(jo_v, "order_period"));
          }
          // Time fields are read with getLong, while the other numeric fields use getInteger.
          if (GsonHelper.isNotNull(jo_v.get("order_time"))) {
            wcodr.setOrderTime(GsonHelper.getLong(jo_v, "order_time"));
          }
          if (GsonHelper.isNotNull(jo_v.get("paid_time"))) {
            wcodr.setPaidTime(GsonHelper.getLong(jo_v, "paid_time"));
          }
          if (GsonHelper.isNotNull(jo_v.get("begin_time"))) {
            wcodr.setBeginTime(GsonHelper.getLong(jo_v, "begin_time"));
          }
          if (GsonHelper.isNotNull(jo_v.get("end_time"))) {
            wcodr.setEndTime(GsonHelper.getLong(jo_v, "end_time"));
          }
          if (GsonHelper.isNotNull(jo_v.get("order_from"))) {
            wcodr.setOrderFrom(GsonHelper.getInteger(jo_v, "order_from"));
          }
          if (GsonHelper.isNotNull(jo_v.get("operator_corpid"))) {
            wcodr.setOperatorCorpid(GsonHelper.getString(jo_v, "operator_corpid"));
          }
          if (GsonHelper.isNotNull(jo_v.get("service_share_amount"))) {
            wcodr.setServiceShareAmount(GsonHelper.getInteger(jo_v, "service_share_amount"));
          }
          if (GsonHelper.isNotNull(jo_v.get("platform_share_amount"))) {
            wcodr.setPlatformShareAmount(GsonHelper.getInteger(jo_v, "platform_share_amount"));
          }
          if (GsonHelper.isNotNull(jo_v.get("dealer_share_amount"))) {
            wcodr.setDealerAhareAmount(GsonHelper.getInteger(jo_v, "dealer_share_amount"));
          }
          // The entry's dealer_corp_info is flattened into its agent corp id and name, each set
          // only when present.
          if (GsonHelper.isNotNull(jo_v.get("dealer_corp_info"))) {
            JsonObject dealerCorpInfo=jo_v.get("dealer_corp_info").getAsJsonObject();

            if(GsonHelper.isNotNull(dealerCorpInfo.get("corpid"))){
              wcodr.setAgentCorpid(GsonHelper.getString(dealerCorpInfo, "corpid"));
            }
            if(GsonHelper.isNotNull(dealerCorpInfo.get("corp_name"))){
              wcodr.setAgentCorpName(GsonHelper.getString(dealerCorpInfo, "corp_name"));
            }

          }
          // Entries are appended in array order, so list index i matches order_list[i].
          list.add(wcodr);
        }
        // The list is set once, after the loop, so an exception on any entry propagates before a
        // partial list is attached.
        result.setList(list);
      }
    }
    return result;
  }

  @Override
  public JsonElement serialize(WxCpOrderListResult wxCpOrderListResult, Type type,
      JsonSerializationContext jsonSerializationContext) {
    return null;
  }
}
