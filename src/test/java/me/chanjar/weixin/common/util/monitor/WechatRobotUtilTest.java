package me.chanjar.weixin.common.util.monitor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wecom.WeComStub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WechatRobotUtilTest {
  static final String MONITOR = "YOUR_MONITOR_WEBHOOK_KEY";
  static final String CREATE_COMPANY = "YOUR_CREATE_COMPANY_WEBHOOK_KEY";
  static WeComStub stub;

  @BeforeAll
  static void robots() throws Exception {
    stub = WeComStub.start();
    stub.addWebhook(MONITOR);
    stub.addWebhook(CREATE_COMPANY);
  }

  private static String markdown(String body) {
    JsonObject message = JsonParser.parseString(body).getAsJsonObject();
    assertEquals("markdown", message.get("msgtype").getAsString());
    return message.getAsJsonObject("markdown").get("content").getAsString();
  }

  @Test
  void sendMonitorPostsOneAlertForAnError() {
    int before = stub.received(MONITOR).size();
    WechatRobotUtil.sendMonitor(60111, "WxCpUserServiceImpl", "getById", "80002123", "userid=ghost", "{\"errcode\":60111}", "成员不存在");
    List<String> received = stub.received(MONITOR);
    assertEquals(before + 1, received.size());
    String content = markdown(received.get(before));
    for (String shown : new String[] {"cid=<font color=\"warning\">80002123</font>", ">类名:<font color=\"comment\">WxCpUserServiceImpl</font>",
        ">方法名:<font color=\"comment\">getById</font>", ">入参:<font color=\"info\">userid=ghost</font>",
        ">出参:<font color=\"info\">{\"errcode\":60111}</font>", ">描述:<font color=\"info\">成员不存在</font>"}) {
      assertTrue(content.contains(shown), shown);
    }

    WechatRobotUtil.sendMonitor(0, "A", "b", "1", "", "", "");
    WechatRobotUtil.sendMonitor(null, "A", "b", "1", "", "", "");
    assertEquals(before + 1, stub.received(MONITOR).size());
    WechatRobotUtil.sendMonitor(-1, "A", "b", "ww-corp", "", "", "");
    assertTrue(markdown(stub.received(MONITOR).get(before + 1)).startsWith("实时报警公司cid=<font color=\"warning\">null</font>"));
  }

  @Test
  void createCompanyAlertShowsItsEnvironment() {
    int before = stub.received(CREATE_COMPANY).size();
    WechatRobotUtil.sendMonitorLogForCreateCompany("CloneService", "clone", 42L, "in", "out", "failed", "prod");
    WechatRobotUtil.main(new String[0]);
    List<String> received = stub.received(CREATE_COMPANY);
    assertEquals(before + 2, received.size());
    assertTrue(markdown(received.get(before)).contains(">追踪索引:<font color=\"comment\">null</font>\n>执行环境:<font color=\"info\">prod</font>\n"));
    assertTrue(markdown(received.get(before + 1)).contains(">执行环境:<font color=\"info\">yu</font>"));
  }
}
