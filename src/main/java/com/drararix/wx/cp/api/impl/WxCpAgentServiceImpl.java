/*
 * Reads and changes a corp's WeCom app settings by sending fixed agent endpoints through the
 * shared WxCpService, which appends the corp's access_token and retries. Replies come back as raw
 * JSON strings, and WxCpGsonBuilder maps them onto WxCpAgent beans. list first picks out the
 * agentlist array.
 */
package com.drararix.wx.cp.api.impl;

import com.drararix.wx.cp.api.WxCpAgentService;
import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.bean.WxCpAgent;
import com.drararix.wx.cp.util.json.WxCpGsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.http.SimpleGetRequestExecutor;
import me.chanjar.weixin.common.util.http.SimplePostRequestExecutor;
import me.chanjar.weixin.common.util.json.GsonParser;

/**
 * 应用管理接口实现类; get and list pass no suiteId, so they need the corp's token in the cache.
 */
public class WxCpAgentServiceImpl implements WxCpAgentService {
  /**
   * The single WxCpService that every request of this class goes through.
   */
  private WxCpService mainService;

  public WxCpAgentServiceImpl(WxCpService mainService) {
    this.mainService = mainService;
  }

  @Override
  public WxCpAgent get(String cid, Integer agentId) throws WxErrorException {
    // The agent id is handed to the GET executor as its data argument, e.g. agentId 1000002
    // becomes "agentid=1000002".
    String responseContent = this.mainService.execute(cid, null,
      SimpleGetRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/agent/get", "agentid=" + agentId);
    return WxCpGsonBuilder.create().fromJson(responseContent, WxCpAgent.class);
  }

  @Override
  public void set(String cid, String suiteId, WxCpAgent wxCpAgent) throws WxErrorException {
    // The reply string is discarded, so a failure reaches the caller only as the WxErrorException
    // thrown by execute.
    this.mainService.execute(cid, suiteId,
      SimplePostRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/agent/set", WxCpGsonBuilder.create().toJson(wxCpAgent));
  }

  @Override
  public List<WxCpAgent> list(String cid) throws WxErrorException {
    String responseContent = this.mainService.execute(cid, null,
      SimpleGetRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/agent/list", null);
    // Only the agentlist member is mapped; the TypeToken carries the List<WxCpAgent> element type,
    // which a plain Class object cannot express.
    return WxCpGsonBuilder.create().fromJson(GsonParser.parse(responseContent).get("agentlist"),
      new TypeToken<List<WxCpAgent>>() {}.getType());
  }
}
