/*
 * Creates, lists, updates and deletes a corp's departments through the shared WxCpService, which
 * adds the corp's access_token. Writes post a WxCpDepart serialised by WxCpGsonBuilder, while
 * reads and deletes send GET query strings. create and list each pick one member out of the JSON
 * reply. update and delete hand back the raw reply text unparsed.
 */
package com.drararix.wx.cp.api.impl;

import com.drararix.wx.cp.api.WxCpDepartmentService;
import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpDepart;
import com.drararix.wx.cp.util.json.WxCpGsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.http.SimpleGetRequestExecutor;
import me.chanjar.weixin.common.util.http.SimplePostRequestExecutor;
import me.chanjar.weixin.common.util.json.GsonHelper;
import me.chanjar.weixin.common.util.json.GsonParser;

/**
 * 部门管理接口实现类
 */
public class WxCpDepartmentServiceImpl implements WxCpDepartmentService {
  /**
   * The shared service that appends the token and retries for each call here.
   */
  private WxCpService mainService;

  public WxCpDepartmentServiceImpl(WxCpService mainService) {
    this.mainService = mainService;
  }

  /**
   * Returns the id WeCom gave the new department.
   */
  @Override
  public Integer create(String cid, String suiteId, WxCpDepart depart) throws WxErrorException {
    String responseContent = this.mainService.execute(cid, suiteId,
      SimplePostRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/department/create", WxCpGsonBuilder.create().toJson(depart));
    // Only the id member of the reply is read, e.g. {"errcode":0,"id":7} gives 7.
    return GsonHelper.getInteger(GsonParser.parse(responseContent), "id");
  }

  /**
   * Lists department id and all below it; a null id lists the whole corp.
   */
  @Override
  public List<WxCpDepart> list(String cid, String suiteId, Long id) throws WxErrorException {
    // id 5 becomes the query "id=5"; a null id passes null as the data, so no query is built here.
    String responseContent = this.mainService.execute(cid, suiteId,
      SimpleGetRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/department/list", id == null ? null : "id=" + id);
    // Only the department array is mapped; the TypeToken keeps the List<WxCpDepart> element type
    // for Gson.
    return WxCpGsonBuilder.create().fromJson(GsonParser.parse(responseContent).get("department"),
      new TypeToken<List<WxCpDepart>>() {}.getType());
  }

  @Override
  public String update(String cid, String suiteId, WxCpDepart depart) throws WxErrorException {
    // Returns the raw reply JSON, so callers that need errcode must parse it themselves.
    return this.mainService.execute(cid, suiteId,
      SimplePostRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/department/update", WxCpGsonBuilder.create().toJson(depart));
  }

  @Override
  public String delete(String cid, String suiteId, Long id) throws WxErrorException {
    // Delete goes out as a GET with the id in the query, the same way as list.
    return this.mainService.execute(cid, suiteId,
      SimpleGetRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/department/delete", "id=" + id);
  }
}
