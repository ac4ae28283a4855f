package me.chanjar.weixin.common.util.monitor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

  /** Inodes of this JVM's open client sockets to port 443, the stand-in's. */
  private static Set<String> clientSocketsTo443() throws IOException {
    Set<String> open = new HashSet<>();
    try (DirectoryStream<Path> fds = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
      for (Path fd : fds) {
        String link = Files.isSymbolicLink(fd) ? Files.readSymbolicLink(fd).toString() : "";
        if (link.startsWith("socket:[")) {
          open.add(link.substring(8, link.length() - 1));
        }
      }
    }
    Set<String> to443 = new HashSet<>();
    for (String table : List.of("/proc/net/tcp", "/proc/net/tcp6")) {
      for (String line : Files.readAllLines(Path.of(table))) {
        String[] fields = line.trim().split("\\s+");
        if (fields[2].endsWith(":01BB") && open.contains(fields[9])) {
          to443.add(fields[9]);
        }
      }
    }
    return to443;
  }

  @Test
  void sendMonitorPostsOneAlertForAnError() throws IOException {
    Set<String> connections = clientSocketsTo443();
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
    Set<String> leftOpen = clientSocketsTo443();
    leftOpen.removeAll(connections);
    assertEquals(Set.of(), leftOpen);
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
