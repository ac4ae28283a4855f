/*
 * Converts an order-detail JSON reply into a WxCpOrderDetailResult, copying each known key through
 * GsonHelper with one guarded assignment per field. Flat keys map to setters of the matching name,
 * with integer and long reads chosen per field. The nested dealer_corp_info object is flattened
 * into two agent corp fields on the same result, so callers see a single flat object.
 */
package com.drararix.wx.cp.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.drararix.wx.cp.bean.WxCpOrderDetailResult;

import java.lang.reflect.Type;

import me.chanjar.weixin.common.util.json.GsonHelper;

public class WxCpOrderDetailGsonAdapter implements JsonSerializer<WxCpOrderDetailResult> ,
    JsonDeserializer<WxCpOrderDetailResult> {
  @Override
  public WxCpOrderDetailResult deserialize(JsonElement jsonElement, Type type,
      JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
    // Throws if the root element is not a JSON object, for example an array or a primitive.
    JsonObject o = jsonElement.getAsJsonObject();
    WxCpOrderDetailResult result = new WxCpOrderDetailResult();

    // Each field is set only when its key is present and not JSON null, so a reply of
    // {"errcode":0} sets the code alone and leaves every other property at the result's default.
    if (GsonHelper.isNotNull(o.get("errcode"))) {
      result.setCode(GsonHelper.getInteger(o, "errcode"));
    }
    if (GsonHelper.isNotNull(o.get("errmsg"))) {
      result.setErrmsg(GsonHelper.getString(o, "errmsg"));
    }
    if (GsonHelper.isNotNull(o.get("orderid"))) {
      result.setOrderid(GsonHelper.getString(o, "orderid"));
    }
    // Status, type, price, user count, period, order source and the three share amounts are read
    // as integers.
    if (GsonHelper.isNotNull(o.get("order_status"))) {
      result.setOrderStatus(GsonHelper.getInteger(o, "order_status"));
    }
    if (GsonHelper.isNotNull(o.get("order_type"))) {
      result.setOrderType(GsonHelper.getInteger(o, "order_type"));
    }
    if (GsonHelper.isNotNull(o.get("paid_corpid"))) {
      result.setPaidCorpid(GsonHelper.getString(o, "paid_corpid"));
    }
    if (GsonHelper.isNotNull(o.get("operator_id"))) {
      result.setOperatorId(GsonHelper.getString(o, "operator_id"));
    }
    if (GsonHelper.isNotNull(o.get("suiteid"))) {
      result.setSuiteId(GsonHelper.getString(o, "suiteid"));
    }
    if (GsonHelper.isNotNull(o.get("app_id"))) {
      result.setAppId(GsonHelper.getString(o, "app_id"));
    }
    if (GsonHelper.isNotNull(o.get("edition_id"))) {
      result.setEditionId(GsonHelper.getString(o, "edition_id"));
    }
    if (GsonHelper.isNotNull(o.get("edition_name"))) {
      result.setEditionName(GsonHelper.getString(o, "edition_name"));
    }
    if (GsonHelper.isNotNull(o.get("price"))) {
      result.setPrice(GsonHelper.getInteger(o, "price"));
    }
    if (GsonHelper.isNotNull(o.get("user_count"))) {
      result.setUserCount(GsonHelper.getInteger(o, "user_count"));
    }
    if (GsonHelper.isNotNull(o.get("order_period"))) {
      result.setOrderPeriod(GsonHelper.getInteger(o, "order_period"));
    }
    // The four time fields, order_time through end_time, are read as longs, so values beyond the
    // int range are kept whole.
    if (GsonHelper.isNotNull(o.get("order_time"))) {
      result.setOrderTime(GsonHelper.getLong(o, "order_time"));
    }
    if (GsonHelper.isNotNull(o.get("paid_time"))) {
      result.setPaidTime(GsonHelper.getLong(o, "paid_time"));
    }
    if (GsonHelper.isNotNull(o.get("begin_time"))) {
      result.setBeginTime(GsonHelper.getLong(o, "begin_time"));
    }
    if (GsonHelper.isNotNull(o.get("end_time"))) {
      result.setEndTime(GsonHelper.getLong(o, "end_time"));
    }
    if (GsonHelper.isNotNull(o.get("order_from"))) {
      result.setOrderFrom(GsonHelper.getInteger(o, "order_from"));
    }
    if (GsonHelper.isNotNull(o.get("operator_corpid"))) {
      result.setOperatorCorpid(GsonHelper.getString(o, "operator_corpid"));
    }
    if (GsonHelper.isNotNull(o.get("service_share_amount"))) {
      result.setServiceShareAmount(GsonHelper.getInteger(o, "service_share_amount"));
    }
    if (GsonHelper.isNotNull(o.get("platform_share_amount"))) {
      result.setPlatformShareAmount(GsonHelper.getInteger(o, "platform_share_amount"));
    }
    if (GsonHelper.isNotNull(o.get("dealer_share_amount"))) {
      result.setDealerAhareAmount(GsonHelper.getInteger(o, "dealer_share_amount"));
    }
    // The nested dealer_corp_info object is flattened: its corpid and corp_name fill the agent
    // corp id and name, each again only when present. If the member is not an object,
    // getAsJsonObject throws and the parse fails.
    if (GsonHelper.isNotNull(o.get("dealer_corp_info"))) {
      JsonObject dealerCorpInfo=o.get("dealer_corp_info").getAsJsonObject();

      if(GsonHelper.isNotNull(dealerCorpInfo.get("corpid"))){
        result.setAgentCorpid(GsonHelper.getString(dealerCorpInfo, "corpid"));
      }
      if(GsonHelper.isNotNull(dealerCorpInfo.get("corp_name"))){
        result.setAgentCorpName(GsonHelper.getString(dealerCorpInfo, "corp_name"));
      }

    }
    // A reply with none of the known keys still yields a result, with every field left at its
    // default.
    return result;
  }

  @Override
  public JsonElement serialize(WxCpOrderDetailResult wxCpOrderDetailResult, Type type,
      JsonSerializationContext jsonSerializationContext) {
    return null;
  }
}
