/*
 * Calls the WeCom third-party suite service endpoints over Apache HttpClient. Each request method
 * builds a qyapi.weixin.qq.com service URL that carries a suite access token, sends a small JSON
 * body or an empty GET through the inherited execute, and parses the reply into a bean. Spring
 * caches hold the shared state: getPermanentCode stores a corp's permanent code and corp id in
 * "wx_account" and its token in "wx_accessToken", and getAccessToken later reads those account
 * entries to ask for a new corp token. getPreAuthCode records its code in "wx_preAuthCode". The
 * client and proxy getters return null until initHttp has run.
 */
package com.drararix.wx.cp.api.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import me.chanjar.weixin.common.bean.WxAccessToken;
import me.chanjar.weixin.common.bean.WxAdminList;
import me.chanjar.weixin.common.bean.WxPermanentCode;
import me.chanjar.weixin.common.bean.WxPreAuthCode;
import me.chanjar.weixin.common.bean.WxSessionInfo;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.http.HttpType;
import me.chanjar.weixin.common.util.http.SimpleGetRequestExecutor;
import me.chanjar.weixin.common.util.http.SimplePostRequestExecutor;
import me.chanjar.weixin.common.util.http.apache.ApacheHttpClientBuilder;
import me.chanjar.weixin.common.util.http.apache.DefaultApacheHttpClientBuilder;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.springframework.cache.Cache;
import org.springframework.cache.annotation.Cacheable;

/**
 * Apache Http Client 方式实现
 *
 */
public class WxCpServiceApacheHttpClientImpl extends WxCpServiceAbstractImpl<CloseableHttpClient, HttpHost> {
    /**
     * Set only by initHttp and handed out by getRequestHttpClient.
     */
    protected CloseableHttpClient httpClient;
    /**
     * Stays null unless initHttp finds both a proxy host and a positive port.
     */
    protected HttpHost httpProxy;

    @Override
    public CloseableHttpClient getRequestHttpClient() {
        return httpClient;
    }

    @Override
    public HttpHost getRequestHttpProxy() {
        return httpProxy;
    }

    @Override
    public HttpType getRequestType() {
        return HttpType.APACHE_HTTP;
    }

    @Override
    @Cacheable(cacheNames = "wx_accessToken", key = "#cid", condition = "!#forceRefresh")
    public String getAccessToken(String cid,String suiteId,boolean forceRefresh ) throws WxErrorException {
        // @Cacheable keys on cid alone: without forceRefresh, once this cache holds a token for the
        // corp, the Spring proxy returns it without running this body. forceRefresh=true always
        // reaches the refresh below.
        Cache cache = cacheManager.getCache("wx_accessToken");
        // Only one thread at a time can refresh here, and it holds the lock for the whole remote
        // call, so refreshes for different corps also wait on each other.
        synchronized (globalAccessTokenRefreshLock) {
            Cache cacheAcc = cacheManager.getCache("wx_account");
            // Reads the Strings that getPermanentCode stored. A corp never stored has no entry
            // here, and the concatenation then sends the four-letter text "null" as auth_corpid,
            // which WeCom refuses. The same holds for permanent_code on the next line.
            String auth_corpid = cacheAcc.get("auth_corpid" + cid, String.class) + "";
            String permanent_code = cacheAcc.get("permanent_code" + cid, String.class) + "";
            // The suite token for suiteId comes from the inherited getSuiteAccessToken and travels
            // in the query string, not in the body.
            String suiteAccessToken = super.getSuiteAccessToken(suiteId);
            String url = "https://qyapi.weixin.qq.com/cgi-bin/service/get_corp_token?suite_access_token="+suiteAccessToken;
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("auth_corpid",new JsonPrimitive(auth_corpid));
            jsonObject.add("permanent_code",new JsonPrimitive(permanent_code));
            // The body has the form {"auth_corpid":"...","permanent_code":"..."}, and the reply is
            // parsed as a plain access-token object.
            String responseContent = execute("", suiteId, SimplePostRequestExecutor.create(this), url,jsonObject.toString());
            WxAccessToken accessToken = WxAccessToken.fromJson(responseContent);

            // The new token is stored under cid, the same key that @Cacheable reads, so later
            // calls without forceRefresh are served from it.
            cache.put(cid, accessToken.getAccessToken());
            cache.evict("getAccessToken"+cid);
        }

        // The read happens after the lock is released, so it returns whatever the cache holds for
        // cid at that moment.
        return cache.get(cid,String.class);
    }

    //获取企业的永久授权码
    @Override
    public WxPermanentCode  getPermanentCode(String suiteAccessToken,String suiteId,String authCode)
            throws WxErrorException {

        Cache cache = cacheManager.getCache("wx_account");
        // A separate lock from the token refresh, so fetching a permanent code never waits for a
        // token refresh.
        synchronized (globalAccountRefreshLock){
            String url = "https://qyapi.weixin.qq.com/cgi-bin/service/get_permanent_code?suite_access_token=" + suiteAccessToken;
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("auth_code",new JsonPrimitive(authCode));
            String responseContent = execute("", suiteId, SimplePostRequestExecutor.create(this), url,jsonObject.toString());

            WxPermanentCode wxPermanentCode = WxPermanentCode.fromJson(responseContent);
            // Keys are the prefix joined to the corp id with no separator. For example, corp "ab1"
            // gives "permanent_codeab1" and "auth_corpidab1". getAccessToken builds the same keys
            // from its cid, so it finds these entries only when cid equals the corp id.
            cache.put( "permanent_code"+wxPermanentCode.getAuthCorpInfo().getCorpid(), wxPermanentCode.getPermanentCode());
            cache.put( "auth_corpid"+wxPermanentCode.getAuthCorpInfo().getCorpid(),wxPermanentCode.getAuthCorpInfo().getCorpid());
            Cache cache_accessToken = cacheManager.getCache("wx_accessToken");
            // Seeds the token cache with the access token from the same reply, keyed by corp id,
            // so the first getAccessToken for that corp without forceRefresh can be answered from
            // the cache.
            cache_accessToken.put(wxPermanentCode.getAuthCorpInfo().getCorpid(),wxPermanentCode.getAccessToken());
            return wxPermanentCode;
        }
    }

    //获取授权方的企业信息
    @Override
    public WxPermanentCode getAuthInfo(String suiteAccessToken,String suiteId,String authCorpid, String permanentCode) throws WxErrorException {
        // Takes no lock and writes no cache, so repeated calls only repeat the remote query.
        String url = "https://qyapi.weixin.qq.com/cgi-bin/service/get_auth_info?suite_access_token=" + suiteAccessToken;
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("auth_corpid",new JsonPrimitive(authCorpid));
        jsonObject.add("permanent_code",new JsonPrimitive(permanentCode));
        String responseContent = execute("", suiteId, SimplePostRequestExecutor.create(this), url,jsonObject.toString());
        return WxPermanentCode.fromJson(responseContent);
    }

    @Override
    public WxPreAuthCode getPreAuthCode(String suiteAccessToken,String suiteId) throws WxErrorException {
        synchronized (globalPreAuthCodeRefreshLock) {

            String url = "https://qyapi.weixin.qq.com/cgi-bin/service/get_pre_auth_code?suite_access_token=" + suiteAccessToken;

            // A GET with an empty body, because only the suite token in the URL identifies the
            // request.
            String responseContent = execute("", suiteId, SimpleGetRequestExecutor.create(this), url,"");

            WxPreAuthCode wxPreAuthCode = WxPreAuthCode.fromJson(responseContent);
            Cache cache = cacheManager.getCache("wx_preAuthCode");
            // The key is the prefix plus the suite token, so each new suite token gets its own
            // entry and an older entry is left in place.
            cache.put("wx_preAuthCode" + suiteAccessToken,wxPreAuthCode.getPreAuthCcode());
            return wxPreAuthCode;
        }
    }

    @Override
    public WxSessionInfo setSessionInfo(String suiteAccessToken, String suiteId,String preAuthCode,int appid,int auth_type) throws WxErrorException {
        String url = "https://qyapi.weixin.qq.com/cgi-bin/service/set_session_info?suite_access_token=" + suiteAccessToken;
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("pre_auth_code",new JsonPrimitive(preAuthCode));
        JsonObject jsonObject_session_info = new JsonObject();
        jsonObject_session_info.add("appid",new JsonPrimitive(appid));
        jsonObject_session_info.add("auth_type",new JsonPrimitive(auth_type));

        // session_info goes out as a nested JSON object, for example {"appid":1,"auth_type":0}.
        jsonObject.add("session_info",jsonObject_session_info);

        String responseContent = execute("", suiteId, SimplePostRequestExecutor.create(this), url,jsonObject.toString());
        return WxSessionInfo.fromJson(responseContent);
    }

    //获取应用的管理员列表
    @Override
    public WxAdminList getAdminList(String suiteAccessToken, String suiteId,String authCorpid, Integer agentid) throws WxErrorException {
        String url = "https://qyapi.weixin.qq.com/cgi-bin/service/get_admin_list?suite_access_token=" + suiteAccessToken;
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("auth_corpid",new JsonPrimitive(authCorpid));
        // agentid is added as a JSON number, not as a string.
        jsonObject.add("agentid",new JsonPrimitive(agentid));
        String responseContent = execute("", suiteId, SimplePostRequestExecutor.create(this), url,jsonObject.toString());
        return WxAdminList.fromJson(responseContent);
    }

    @Override
    public void initHttp() {
        ApacheHttpClientBuilder apacheHttpClientBuilder = DefaultApacheHttpClientBuilder.get();
        // The builder gets all four proxy settings every time, even null or zero ones.
        apacheHttpClientBuilder.httpProxyHost(config.getHttpProxyHost())
                .httpProxyPort(config.getHttpProxyPort())
                .httpProxyUsername(config.getHttpProxyUsername())
                .httpProxyPassword(config.getHttpProxyPassword());

        // The HttpHost is made only for a usable pair. For example, a host with port 0 leaves
        // httpProxy null, although the builder was still given that host.
        if (config.getHttpProxyHost() != null && config.getHttpProxyPort() > 0) {
            this.httpProxy = new HttpHost(config.getHttpProxyHost(), config.getHttpProxyPort());
        }

        // The build comes last, so the client picks up the proxy settings set above.
        this.httpClient = apacheHttpClientBuilder.build();
    }
}
