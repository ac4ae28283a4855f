/*
 * Tests that need no Spring context or stub. They cover message builders, the interactive
 * task-card JSON, Gson parsing through the custom adapters, tag and open-userid replies, XStream
 * parsing of the callback beans, and Jackson mapping of licence beans. Callback XML goes through
 * WeComTest.fromXml, which allows types under com.drararix before parsing.
 */
package com.drararix.wx.cp.bean;

import com.drararix.commons.util.GsonUtil;
import com.drararix.wx.WeComTest;
import com.drararix.wx.cp.bean.messagebuilder.FileBuilder;
import com.drararix.wx.cp.bean.messagebuilder.ImageBuilder;
import com.drararix.wx.cp.bean.messagebuilder.VoiceBuilder;
import com.drararix.wx.cp.util.json.WxCpGsonBuilder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.Collectors;

import me.chanjar.weixin.common.bean.menu.WxMenu;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WxCpBeansTest {

  /**
   * Wraps the body in <xml> and appends a fixed TimeStamp, so every parsed bean reads 1700000000
   * from it.
   */
  private static <T> T xml(Class<T> type, String body) {
    return WeComTest.fromXml(type, "<xml>" + body + "<TimeStamp>1700000000</TimeStamp></xml>");
  }

  @Test
  void messageBuildersAndTaskCard() {
    // Each builder sets its own msgType, and the joined pairs come out as image:m1, voice:m2 and
    // file:m3.
    WxCpMessage image = new ImageBuilder().mediaId("m1").build();
    WxCpMessage voice = new VoiceBuilder().mediaId("m2").build();
    WxCpMessage file = new FileBuilder().mediaId("m3").build();
    assertEquals(List.of("image:m1", "voice:m2", "file:m3"), List.of(image.getMsgType() + ":" + image.getMediaId(),
        voice.getMsgType() + ":" + voice.getMediaId(), file.getMsgType() + ":" + file.getMediaId()));

    WxCPInteractiveTaskcard card = new WxCPInteractiveTaskcard();
    card.setTitle("审批");
    card.setTask_id("t1");
    WxCPInteractiveTaskcard.Btn btn = new WxCPInteractiveTaskcard.Btn();
    btn.setKey("ok");
    btn.setName("同意");
    card.setBtn(List.of(btn));
    WxCpInteractiveMessage message = new WxCpInteractiveMessage();
    message.setMsgtype("interactive_taskcard");
    message.setInteractive_taskcard(card);
    // enable_id_trans and enable_duplicate_check were never set here, yet the JSON carries 1 for
    // both; task_id and the nested btn array keep their underscore names as keys.
    JsonObject json = JsonParser.parseString(message.toJson()).getAsJsonObject();
    assertEquals(1, json.get("enable_id_trans").getAsInt());
    assertEquals(1, json.get("enable_duplicate_check").getAsInt());
    assertEquals("同意", json.getAsJsonObject("interactive_taskcard").getAsJsonArray("btn").get(0)
        .getAsJsonObject().get("name").getAsString());
    assertEquals("t1", json.getAsJsonObject("interactive_taskcard").get("task_id").getAsString());
  }

  @Test
  void repliesParseThroughTheirAdapters() {
    // errcode maps to getCode(), order_status to getOrderStatus(), and the nested dealer_corp_info
    // corpid and corp_name to getAgentCorpid() and getAgentCorpName().
    WxCpOrderDetailResult detail = WxCpOrderDetailResult.fromJson("{\"errcode\":0,\"errmsg\":\"ok\",\"orderid\":\"O1\","
        + "\"order_status\":1,\"price\":10000,\"paid_time\":1700000000,\"dealer_corp_info\":{\"corpid\":\"wwd\",\"corp_name\":\"代理商\"}}");
    assertEquals(List.of("0", "O1", "1", "10000", "1700000000", "wwd", "代理商"), List.of(detail.getCode() + "",
        detail.getOrderid(), detail.getOrderStatus() + "", detail.getPrice() + "", detail.getPaidTime() + "",
        detail.getAgentCorpid(), detail.getAgentCorpName()));

    // order_list entries keep their JSON order (O2 before O1), and an entry without
    // dealer_corp_info still parses.
    WxCpOrderListResult orders = WxCpOrderListResult.fromJson("{\"errcode\":0,\"errmsg\":\"ok\",\"order_list\":"
        + "[{\"orderid\":\"O2\"},{\"orderid\":\"O1\",\"dealer_corp_info\":{\"corpid\":\"wwd\"}}]}");
    assertEquals(0, orders.getCode());
    assertEquals(List.of("O2", "O1"), orders.getList().stream().map(WxCpOrderDetailResult::getOrderid).collect(Collectors.toList()));
    assertEquals("wwd", orders.getList().get(1).getAgentCorpid());

    // checkindata becomes getList(); the second entry has only a userid and still counts, giving 2
    // entries.
    WxCpPunchClockResult punches = WxCpPunchClockResult.fromJson("{\"errcode\":0,\"checkindata\":[{\"userid\":\"u1\","
        + "\"checkin_time\":1700000000,\"device_sn\":\"SN1\",\"device_name\":\"前台\"},{\"userid\":\"u2\"}]}");
    assertEquals(2, punches.getList().size());
    assertEquals(1700000000L, punches.getList().get(0).getCheckinTime());
    assertEquals("前台", punches.getList().get(0).getDeviceName());

    // WxMenu is parsed through the adapter registered in WxCpGsonBuilder, which reads the button
    // array into getButtons().
    WxMenu menu = WxCpGsonBuilder.create().fromJson("{\"button\":[{\"type\":\"click\",\"name\":\"今日\",\"key\":\"V1\"}]}", WxMenu.class);
    assertEquals("V1", menu.getButtons().get(0).getKey());

    // The tag list reply yields tag names, and the tag member reply yields WxUserTagDetail entries
    // plus department ids from partylist.
    assertEquals("销售", WxCpTagListResult.fromJson("{\"errcode\":0,\"taglist\":[{\"tagid\":1,\"tagname\":\"销售\"}]}")
        .getTaglist().get(0).getTagname());
    WxCpTagPersonListResult members = WxCpTagPersonListResult.fromJson("{\"errcode\":0,\"tagname\":\"销售\","
        + "\"userlist\":[{\"userid\":\"u1\",\"name\":\"张三\"}],\"partylist\":[2]}");
    assertEquals(List.of("u1", "张三", "2"), List.of(members.getUserlist().get(0).getUserid(),
        members.getUserlist().get(0).getName(), members.getPartylist().get(0) + ""));

    // main runs with no arguments, and the test fails if it throws. The bean is then parsed by
    // GsonUtil from open_userid_list and invalid_userid_list.
    WxCpUserId2OpenUserId.main(new String[0]);
    WxCpUserId2OpenUserId converted = GsonUtil.fromJson("{\"open_userid_list\":[{\"userid\":\"aaa\",\"open_userid\":\"wo1\"}],"
        + "\"invalid_userid_list\":[\"bbb\"]}", WxCpUserId2OpenUserId.class);
    assertEquals("wo1", converted.getOpenUserIdList().get(0).getOpenUserId());
    assertEquals(List.of("bbb"), converted.getInvalidUserIdList());
    // next_cursor and the open_userid inside member_auth_list are both read back.
    WxListMemberAuth auth = GsonUtil.fromJson("{\"errcode\":0,\"next_cursor\":\"c2\",\"member_auth_list\":[{\"open_userid\":\"wo2\"}]}",
        WxListMemberAuth.class);
    assertEquals(List.of("c2", "wo2"), List.of(auth.getNextCursor(), auth.getMemberAuthList().get(0).getOpenUserId()));
  }

  @Test
  void callbackXmlParsesIntoEachBean() {
    // suite is prefixed to the suite callbacks, paid extends it with PaidCorpId, and licence
    // carries the service corp, auth corp and order ids instead.
    String suite = "<SuiteId><![CDATA[ws1]]></SuiteId>";
    String paid = suite + "<PaidCorpId><![CDATA[wwp]]></PaidCorpId>";
    String licence = "<ServiceCorpId><![CDATA[wws]]></ServiceCorpId><AuthCorpId><![CDATA[wwa]]></AuthCorpId><OrderId><![CDATA[L1]]></OrderId>";
    assertEquals("T1", xml(WxCpXmlTicket.class, suite + "<SuiteTicket><![CDATA[T1]]></SuiteTicket>").getSuiteTicket());
    // TimeStamp comes from the xml helper and reads back as 1700000000.
    WxCpXmlCorpAuth corpAuth = xml(WxCpXmlCorpAuth.class, suite + "<InfoType><![CDATA[create_auth]]></InfoType><AuthCode><![CDATA[A1]]></AuthCode>");
    assertEquals(List.of("create_auth", "A1", "1700000000"), List.of(corpAuth.getInfoType(), corpAuth.getAuthCode(), corpAuth.getTimeStamp() + ""));
    WxCpXmlOpenOrder open = xml(WxCpXmlOpenOrder.class, paid + "<OrderId><![CDATA[O1]]></OrderId><OperatorId><![CDATA[u1]]></OperatorId>");
    assertEquals(List.of("wwp", "O1", "u1"), List.of(open.getPaidCorpId(), open.getOrderId(), open.getOperatorId()));
    WxCpXmlChangeOrder change = xml(WxCpXmlChangeOrder.class, paid + "<OldOrderId><![CDATA[O1]]></OldOrderId><NewOrderId><![CDATA[O2]]></NewOrderId>");
    assertEquals(List.of("O1", "O2"), List.of(change.getOldOrderId(), change.getNewOrderId()));
    assertEquals("O3", xml(WxCpXmlPayForAppSuccess.class, paid + "<OrderId><![CDATA[O3]]></OrderId>").getOrderId());
    assertEquals("O4", xml(WxCpXmlRefund.class, paid + "<OrderId><![CDATA[O4]]></OrderId>").getOrderId());
    // A bean given only the shared fragment still reads TimeStamp as a long.
    assertEquals(1700000000L, xml(WxCpXmlChangeEditon.class, paid).getTimeStamp());
    WxCpXmlLicensePaySuccess licencePaid = xml(WxCpXmlLicensePaySuccess.class, licence + "<BuyerUserId><![CDATA[u2]]></BuyerUserId>");
    assertEquals(List.of("wws", "wwa", "L1", "u2"), List.of(licencePaid.getServiceCorpId(), licencePaid.getAuthCorpId(),
        licencePaid.getOrderId(), licencePaid.getBuyerUserId()));
    // OrderStatus has no CDATA and is read as the number 2.
    assertEquals(2, xml(WxCpXmlLicenseRefund.class, licence + "<OrderStatus>2</OrderStatus>").getOrderStatus());

    // Repeated Item elements inside CheckinDataList become a list in document order, each with its
    // CDATA CheckinTime.
    WxCpDeviceCheckinDataReport report = xml(WxCpDeviceCheckinDataReport.class, suite + "<DeviceSn><![CDATA[SN1]]></DeviceSn>"
        + "<CheckinDataList><Item><OpenUserId><![CDATA[wo1]]></OpenUserId><CheckinTime><![CDATA[1700000001]]></CheckinTime></Item>"
        + "<Item><OpenUserId><![CDATA[wo2]]></OpenUserId><CheckinTime><![CDATA[1700000002]]></CheckinTime></Item></CheckinDataList>");
    assertEquals("SN1", report.getDeviceSn());
    assertEquals(List.of("wo1@1700000001", "wo2@1700000002"), report.getCheckinDataList().getItem().stream()
        .map(i -> i.getOpenUserId() + "@" + i.getCheckinTime()).collect(Collectors.toList()));
  }

  @Test
  void licenceBeansMapSnakeCaseWithJackson() throws Exception {
    // A plain ObjectMapper with no naming strategy; snake_case keys such as next_cursor and
    // active_time still bind, so the mapping must come from the beans themselves.
    ObjectMapper mapper = new ObjectMapper();
    WxCpActivedAccountResponse accounts = mapper.readValue("{\"errcode\":0,\"errmsg\":\"ok\",\"next_cursor\":\"c\",\"has_more\":1,"
        + "\"account_list\":[{\"userid\":\"u1\",\"type\":1,\"active_time\":1700000000,\"expire_time\":1730000000}]}",
        WxCpActivedAccountResponse.class);
    WxCpAccountDetail account = accounts.getAccountList().get(0);
    assertEquals(List.of("u1", "1", "1700000000", "1730000000", "1"), List.of(account.getUserid(), account.getType() + "",
        account.getActiveTime() + "", account.getExpireTime() + "", accounts.getHasMore() + ""));

    // The invalid_account_list entries, including their own errcode and errmsg, reach
    // getWxCpInvalidAccountList().
    WxCpCreateRenewOrderJobResponse job = mapper.readValue("{\"errcode\":0,\"jobid\":\"j1\",\"invalid_account_list\":"
        + "[{\"userid\":\"u2\",\"type\":2,\"errcode\":701008,\"errmsg\":\"no account\"}]}", WxCpCreateRenewOrderJobResponse.class);
    WxCpInvalidAccount invalid = job.getWxCpInvalidAccountList().get(0);
    assertEquals(List.of("j1", "u2", "2", "701008", "no account"), List.of(job.getJobid(), invalid.getUserid(),
        invalid.getType() + "", invalid.getErrcode() + "", invalid.getErrmsg()));

    // Serializing the request beans shows them written with camelCase keys (accountDuration,
    // accountList), unlike the snake_case replies read above.
    WxCpCreateRenewOrderJobDetail renew = new WxCpCreateRenewOrderJobDetail();
    WxCpAccounJobDetail renewed = new WxCpAccounJobDetail();
    renewed.setUserid("u3");
    renewed.setType(1);
    renew.setAccountList(List.of(renewed));
    WxCpCreateNewOrderDetail order = new WxCpCreateNewOrderDetail();
    WxCpAccountDurationDetail duration = new WxCpAccountDurationDetail();
    duration.setMonths(12);
    order.setAccountDuration(duration);
    assertEquals(12, mapper.readTree(mapper.writeValueAsString(order)).get("accountDuration").get("months").asInt());
    assertEquals("u3", mapper.readTree(mapper.writeValueAsString(renew)).get("accountList").get(0).get("userid").asText());
  }
}
