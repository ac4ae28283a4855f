/*
 * Supplies the token handling behind every WxCpService call and leaves getAccessToken, initHttp
 * and the RequestHttp methods to subclasses. Each request enters execute, which retries busy
 * replies. executeWithToken then either sends the URI untouched for an empty cid or appends the
 * corp's token from the wx_accessToken cache, renewing it once on a stale-token error. Suite
 * tokens live in wx_suiteAccessToken and are built from the suite secret and the ticket kept in
 * wx_suiteTicket. config and cacheManager arrive through setters, and the cache lookups need
 * cacheManager before the first call.
 */
package com.drararix.wx.cp.api.impl;

import com.drararix.wx.configuration.WxCpConfig;
import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.util.WxIsvUtils;
import com.google.gson.JsonObject;

import java.io.IOException;

import me.chanjar.weixin.common.enums.WxType;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.http.RequestExecutor;
import me.chanjar.weixin.common.util.http.RequestHttp;
import me.chanjar.weixin.common.util.http.SimplePostRequestExecutor;
import me.chanjar.weixin.common.util.json.GsonParser;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * Token handling and the retrying execute shared by the HTTP client implementations.
 */
public abstract class WxCpServiceAbstractImpl<H, P> implements WxCpService, RequestHttp<H, P> {
  private static final Logger log = LoggerFactory.getLogger(WxCpServiceAbstractImpl.class);

  protected final Object globalAccessTokenRefreshLock = new Object();
  protected final Object globalAccountRefreshLock = new Object();
  protected final Object globalPreAuthCodeRefreshLock = new Object();

  protected WxCpConfig config;
  protected CacheManager cacheManager;

  /**
   * Holds each suite's secret; injected by Spring into the service bean.
   */
  @Autowired
  private WxIsvUtils wxIsvUtils;

  /**
   * The defaults give six attempts in all: the first try plus five retries, with a 1000 ms sleep
   * before each retry, so about 5 s of waiting.
   */
  private int retrySleepMillis = 1000;
  private int maxRetryTimes = 5;

  @Override
  public String getSuiteAccessToken(String suiteId) throws WxErrorException {
    // A cache hit skips the network. A miss builds a get_suite_token request and stores the result
    // under suiteId, with no expiry set by this code itself.
    Cache cache = cacheManager.getCache("wx_suiteAccessToken");
    String suiteAccessToken = cache.get(suiteId, String.class);
    if (suiteAccessToken == null) {
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("suite_id", suiteId);
      jsonObject.addProperty("suite_secret", wxIsvUtils.getSuite(suiteId).getSecret());
      // The back end's suite-ticket callback keeps the latest ticket here.
      jsonObject.addProperty("suite_ticket", cacheManager.getCache("wx_suiteTicket").get(suiteId, String.class));
      // Sent with an empty cid so no corp access_token is added, because the credentials are all
      // in the JSON body. this serves as the RequestHttp because the class is its own HTTP client.
      String responseContent = execute("", suiteId, SimplePostRequestExecutor.create(this),
          "https://qyapi.weixin.qq.com/cgi-bin/service/get_suite_token", jsonObject.toString());
      suiteAccessToken = GsonParser.parse(responseContent).get("suite_access_token").getAsString();
      // The cache is written only after the token has been read from the reply, so a failed fetch
      // leaves no entry behind.
      cache.put(suiteId, suiteAccessToken);
    }
    return suiteAccessToken;
  }

  /**
   * Retries a busy reply (errcode -1) up to maxRetryTimes times, retrySleepMillis apart.
   */
  @Override
  public <T, E> T execute(String cid, String suiteId, RequestExecutor<T, E> executor, String uri, E data) throws WxErrorException {
    int retryTimes = 0;
    while (true) {
      try {
        return executeWithToken(cid, suiteId, executor, uri, data);
      } catch (WxErrorException e) {
        // With maxRetryTimes 0, the first busy error is thrown at once.
        if (e.getError().getErrorCode() != -1 || retryTimes >= maxRetryTimes) {
          throw e;
        }
        retryTimes++;
        log.warn("企业微信系统繁忙，{} ms 后第 {} 次重试 {}", retrySleepMillis, retryTimes, uri);
        try {
          Thread.sleep(retrySleepMillis);
        } catch (InterruptedException interrupted) {
          // Restores the interrupt flag and gives up with the busy error instead of looping again.
          Thread.currentThread().interrupt();
          throw e;
        }
      }
    }
  }

  /**
   * Adds the corp's access_token; an expired or invalid one is dropped, renewed and the call sent
   * once more.
   */
  private <T, E> T executeWithToken(String cid, String suiteId, RequestExecutor<T, E> executor, String uri, E data) throws WxErrorException {
    if (StringUtils.isEmpty(cid)) {
      return executeInternal(executor, uri, data);
    }
    Cache cache = cacheManager.getCache("wx_accessToken");
    String accessToken = cache.get(cid, String.class);
    // A miss defers to getAccessToken(cid, suiteId, false). This method never writes
    // wx_accessToken itself; it only evicts from it.
    if (accessToken == null) {
      accessToken = getAccessToken(cid, suiteId, false);
    }
    try {
      return executeInternal(executor, withAccessToken(uri, accessToken), data);
    } catch (WxErrorException e) {
      int errorCode = e.getError().getErrorCode();
      // Only these two codes lead to a renewal. Everything else, including the busy -1, goes up to
      // the retry loop in execute, which then repeats this whole method.
      if (errorCode != 42001 && errorCode != 40014) {
        throw e;
      }
      // Evicting before the forced refresh keeps the stale token from being read again. The second
      // attempt has no catch, so any further error propagates.
      cache.evict(cid);
      return executeInternal(executor, withAccessToken(uri, getAccessToken(cid, suiteId, true)), data);
    }
  }

  private static String withAccessToken(String uri, String accessToken) {
    // E.g. ".../agent/get" gives ".../agent/get?access_token=T", and a URI that already has "?x=1"
    // gets "&access_token=T" instead.
    return uri + (uri.contains("?") ? "&" : "?") + "access_token=" + accessToken;
  }

  /**
   * Transport IOExceptions are wrapped in WxErrorException, so callers handle a single checked
   * exception type.
   */
  private <T, E> T executeInternal(RequestExecutor<T, E> executor, String uri, E data) throws WxErrorException {
    try {
      return executor.execute(uri, data, WxType.CP);
    } catch (IOException e) {
      throw new WxErrorException(e);
    }
  }

  @Override
  public RequestHttp<?, ?> getRequestHttp() {
    // The service is its own RequestHttp, so executors built from getRequestHttp use this
    // instance's HTTP client.
    return this;
  }

  public void setConfig(WxCpConfig config) {
    this.config = config;
  }

  public void setCacheManager(CacheManager cacheManager) {
    this.cacheManager = cacheManager;
  }

  public void setRetrySleepMillis(int retrySleepMillis) {
    this.retrySleepMillis = retrySleepMillis;
  }

  public void setMaxRetryTimes(int maxRetryTimes) {
    this.maxRetryTimes = maxRetryTimes;
  }
}
