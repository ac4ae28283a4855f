/*
 * Integration tests for the member, department, agent, OAuth2 and media services, run against the
 * WeCom stub. Each test first installs the suite into a corp through authorizedCorp, mostly under
 * a fresh random corp id so tests share no data. Most calls take the corp id and the suite id, and
 * failures are checked through the WeCom errcode carried by WxErrorException.
 */
package com.drararix.wx.cp.api;

import com.drararix.wx.WeComTest;
import com.drararix.wx.configuration.WxCpConfig;
import com.drararix.wx.cp.bean.WxCpAgent;
import com.drararix.wx.cp.bean.WxCpDepart;
import com.drararix.wx.cp.bean.WxCpInviteResult;
import com.drararix.wx.cp.bean.WxCpUser;
import com.drararix.wx.cp.bean.WxCpUserExternalContactInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.chanjar.weixin.common.error.WxErrorException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CorpServicesTest extends WeComTest {
  @Autowired
  WxCpUserService userService;
  @Autowired
  WxCpDepartmentService departmentService;
  @Autowired
  WxCpAgentService agentService;
  @Autowired
  WxCpOAuth2Service oAuth2Service;
  @Autowired
  WxCpMediaService mediaService;
  @Autowired
  WxCpConfig wxCpConfig;

  /**
   * Builds a minimal member in exactly one department, with a name derived from the userid.
   */
  private static WxCpUser user(String userid, Long department) {
    WxCpUser user = new WxCpUser();
    user.setUserid(userid);
    user.setName("name of " + userid);
    user.setDepartment(new Long[] {department});
    return user;
  }

  /**
   * Builds a department without an id; create returns the id it was given.
   */
  private static WxCpDepart depart(String name, Long parentid) {
    WxCpDepart depart = new WxCpDepart();
    depart.setName(name);
    depart.setParentid(parentid);
    return depart;
  }

  /**
   * Sorting makes the assertions independent of the order in which the stub lists members.
   */
  private static List<String> ids(List<WxCpUser> users) {
    return users.stream().map(WxCpUser::getUserid).sorted().collect(Collectors.toList());
  }

  @Test
  void members() throws WxErrorException {
    // A freshly installed corp already holds the installing admin in department 1, which is why
    // admin shows up in the listings below.
    String cid = authorizedCorp(newCorpId());
    long sales = departmentService.create(cid, SUITE, depart("销售部", 1L));
    userService.create(cid, SUITE, user("zhangsan", 1L));
    userService.create(cid, SUITE, user("lisi", sales));
    // Creating lisi again fails with 60102 even though the department differs, so userids are
    // unique across the whole corp.
    assertEquals(60102, errcode(assertThrows(WxErrorException.class, () -> userService.create(cid, SUITE, user("lisi", 1L)))));

    WxCpUser lisi = userService.getById(cid, SUITE, "lisi");
    lisi.setPosition("经理");
    // The member is fetched, changed and sent back whole, then fetched again to show that the new
    // position was stored.
    userService.update(cid, SUITE, lisi);
    assertEquals("经理", userService.getById(cid, SUITE, "lisi").getPosition());

    // With fetchChild false only department 1's own members appear (admin, zhangsan); true adds
    // lisi from the sales sub-department.
    assertEquals(List.of("admin", "zhangsan"), ids(userService.listByDepartment(cid, SUITE, 1L, false, null)));
    assertEquals(List.of("admin", "lisi", "zhangsan"), ids(userService.listSimpleByDepartment(cid, SUITE, 1L, true, null)));
    // Status 1 keeps only activated members: at this point just admin, until authenticate marks
    // lisi as active below.
    assertEquals(List.of("admin"), ids(userService.listByDepartment(cid, SUITE, 1L, true, 1)));
    userService.authenticate(cid, SUITE, "lisi");
    assertEquals(1, userService.getById(cid, SUITE, "lisi").getStatus());

    // Invitation reports unknown users and departments separately instead of failing; zhangsan is
    // valid, so only ghost and 999 come back.
    WxCpInviteResult invite = userService.invite(cid, SUITE, List.of("zhangsan", "ghost"), List.of("999"), null);
    assertEquals(List.of("ghost"), invite.getInvaliduser());
    assertEquals(List.of("999"), invite.getInvalidparty());

    // Without an agent id the reply has no appid; with the corp's first agent id the openid stays
    // the same and an appid starting with wx is added.
    Map<String, String> openid = userService.userId2Openid(cid, SUITE, "zhangsan", null);
    assertNull(openid.get("appid"));
    assertEquals("zhangsan", userService.openid2UserId(cid, SUITE, openid.get("openid")));
    Integer agentId = agentService.list(cid).get(0).getAgentId();
    assertEquals(openid.get("openid"), userService.userId2Openid(cid, SUITE, "zhangsan", agentId).get("openid"));
    assertTrue(userService.userId2Openid(cid, SUITE, "zhangsan", agentId).get("appid").startsWith("wx"));

    // The stub adds an external contact followed by zhangsan; an unknown external id gives 40096.
    String external = stub.addExternalContact(cid, "zhangsan", "微信客户");
    WxCpUserExternalContactInfo contact = userService.getExternalContact(cid, SUITE, external);
    assertEquals("微信客户", contact.getExternalContact().getName());
    assertEquals("zhangsan", contact.getFollowedUsers().get(0).getUserId());
    assertEquals(40096, errcode(assertThrows(WxErrorException.class, () -> userService.getExternalContact(cid, SUITE, "wmunknown"))));

    // After deletion getById fails with 60111. The varargs delete then removes two members in one
    // call, leaving only admin anywhere under department 1.
    userService.delete(cid, SUITE, "zhangsan");
    assertEquals(60111, errcode(assertThrows(WxErrorException.class, () -> userService.getById(cid, SUITE, "zhangsan"))));
    userService.create(cid, SUITE, user("wangwu", 1L));
    userService.delete(cid, SUITE, "lisi", "wangwu");
    assertEquals(List.of("admin"), ids(userService.listByDepartment(cid, SUITE, 1L, true, null)));
  }

  @Test
  void departments() throws WxErrorException {
    String cid = authorizedCorp(newCorpId());
    // rd hangs under department 1 and team under rd, giving a three-level tree.
    long rd = departmentService.create(cid, SUITE, depart("研发部", 1L));
    long team = departmentService.create(cid, SUITE, depart("一组", rd));
    // Listing from rd returns rd itself first, then its child; a null id lists all three
    // departments, the root included.
    List<WxCpDepart> tree = departmentService.list(cid, SUITE, rd);
    assertEquals(List.of(rd, team), tree.stream().map(WxCpDepart::getId).collect(Collectors.toList()));
    assertEquals(rd, tree.get(1).getParentid());
    assertEquals(3, departmentService.list(cid, SUITE, null).size());

    WxCpDepart renamed = tree.get(1);
    renamed.setName("二组");
    // The department object comes from the listing, so it still carries its id and parent when
    // sent to update.
    departmentService.update(cid, SUITE, renamed);
    assertEquals("二组", departmentService.list(cid, SUITE, team).get(0).getName());

    userService.create(cid, SUITE, user("coder", team));
    // A department that still holds a member cannot be deleted (60005). Once it is emptied the
    // delete succeeds, and listing it afterwards gives 60123.
    assertEquals(60005, errcode(assertThrows(WxErrorException.class, () -> departmentService.delete(cid, SUITE, team))));
    userService.delete(cid, SUITE, "coder");
    departmentService.delete(cid, SUITE, team);
    assertEquals(60123, errcode(assertThrows(WxErrorException.class, () -> departmentService.list(cid, SUITE, team))));
  }

  @Test
  void agents() throws WxErrorException {
    String cid = authorizedCorp(newCorpId());
    // list and get on agents take only the corp id, unlike the member and department calls.
    WxCpAgent listed = agentService.list(cid).get(0);
    WxCpAgent agent = agentService.get(cid, listed.getAgentId());
    assertEquals(listed.getName(), agent.getName());
    agent.setDescription("考勤与审批");
    // set needs the suite id as well; fetching the agent again shows the new description stored.
    agentService.set(cid, SUITE, agent);
    assertEquals("考勤与审批", agentService.get(cid, listed.getAgentId()).getDescription());
    // Agent id 1 is not installed in this corp, which gives 40056.
    assertEquals(40056, errcode(assertThrows(WxErrorException.class, () -> agentService.get(cid, 1))));
  }

  @Test
  void oAuth2() throws WxErrorException {
    // The three-argument form uses the configured corp id as appid, percent-encodes the whole
    // redirect URI including its query, and ends with #wechat_redirect. The four-argument form
    // puts the given corp id there instead.
    assertEquals("https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + wxCpConfig.getCorpId()
            + "&redirect_uri=https%3A%2F%2Fexample.com%2Fcb%3Fa%3D1&response_type=code&scope=snsapi_base&state=s1#wechat_redirect",
        oAuth2Service.buildAuthorizationUrl("https://example.com/cb?a=1", "snsapi_base", "s1"));
    assertTrue(oAuth2Service.buildAuthorizationUrl("wwother", "https://example.com", "snsapi_privateinfo", "s2")
        .startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid=wwother&redirect_uri=https%3A%2F%2Fexample.com&"));

    // This test installs into the configured corp id, and getUserInfo is called with only a login
    // code. Element 0 of its result is the userid, and element 2 is what getUserDetail takes.
    String cid = authorizedCorp(wxCpConfig.getCorpId());
    String[] self = oAuth2Service.getUserInfo(stub.login(cid, "admin"));
    assertEquals("admin", self[0]);
    assertEquals("admin", oAuth2Service.getUserDetail(cid, self[2]).getUserid());

    // With a suite id, elements 0 and 1 are the corp id and the userid. getUserInfo3rd returns the
    // same two, and its element 3 equals element 4 of this suite-form result.
    String[] third = oAuth2Service.getUserInfo(SUITE, stub.login(cid, "admin"));
    assertEquals(cid, third[0]);
    assertEquals("admin", third[1]);
    String[] auth = oAuth2Service.getUserInfo3rd(SUITE, stub.login(cid, "admin"));
    assertEquals(List.of(cid, "admin", third[4]), List.of(auth[0], auth[1], auth[3]));

    // A login code works only once: reusing it, or sending one the stub never issued, gives 40029.
    String used = stub.login(cid, "admin");
    oAuth2Service.getUserInfo3rd(SUITE, used);
    assertEquals(40029, errcode(assertThrows(WxErrorException.class, () -> oAuth2Service.getUserInfo3rd(SUITE, used))));
    assertEquals(40029, errcode(assertThrows(WxErrorException.class, () -> oAuth2Service.getUserInfo("unknown"))));
  }

  @Test
  void media() throws Exception {
    String cid = authorizedCorp(newCorpId());
    // Text is uploaded from a File as type file, and voice from a stream with amr given
    // explicitly.
    File file = File.createTempFile("report", ".txt");
    Files.writeString(file.toPath(), "周报 week 51");
    String fileId = mediaService.upload(cid, SUITE, "file", file).getMediaId();
    // Raw bytes including 0xff and CR LF check that downloads return the content byte for byte,
    // with no text conversion.
    byte[] voice = {0, 1, 2, (byte) 0xff, 13, 10, 45, 45};
    String voiceId = mediaService.upload(cid, SUITE, "voice", "amr", new ByteArrayInputStream(voice)).getMediaId();

    // Both download and getJssdkFile return temp files whose content equals what was uploaded.
    assertEquals("周报 week 51", Files.readString(mediaService.download(cid, SUITE, fileId).toPath(), StandardCharsets.UTF_8));
    assertArrayEquals(voice, Files.readAllBytes(mediaService.download(cid, SUITE, voiceId).toPath()));
    assertArrayEquals(voice, Files.readAllBytes(mediaService.getJssdkFile(cid, SUITE, voiceId).toPath()));

    File image = File.createTempFile("logo", ".png");
    Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
    // uploadImg returns a URL rather than a media id; an unknown media id on download gives 40007.
    assertTrue(mediaService.uploadImg(cid, SUITE, image).startsWith("https://"));
    assertEquals(40007, errcode(assertThrows(WxErrorException.class, () -> mediaService.download(cid, SUITE, "unknown"))));
  }
}
