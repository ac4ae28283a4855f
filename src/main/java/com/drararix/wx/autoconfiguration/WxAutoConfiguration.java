/*
 * Spring configuration that builds one enterprise WeChat client and the services that use it. The
 * client is set up from the bound WxCpConfig and the context's CacheManager, with retry settings,
 * before its HTTP layer is started. Each other service bean takes that client as a parameter, so
 * all of them share it. The OAuth2 and media services also get the config.
 */
package com.drararix.wx.autoconfiguration;

import com.drararix.wx.configuration.WxCpConfig;
import com.drararix.wx.cp.api.WxCpAgentService;
import com.drararix.wx.cp.api.WxCpDepartmentService;
import com.drararix.wx.cp.api.WxCpMediaService;
import com.drararix.wx.cp.api.WxCpOAuth2Service;
import com.drararix.wx.cp.api.WxCpService;
import com.drararix.wx.cp.api.WxCpUserService;
import com.drararix.wx.cp.api.impl.WxCpAgentServiceImpl;
import com.drararix.wx.cp.api.impl.WxCpDepartmentServiceImpl;
import com.drararix.wx.cp.api.impl.WxCpMediaServiceImpl;
import com.drararix.wx.cp.api.impl.WxCpOAuth2ServiceImpl;
import com.drararix.wx.cp.api.impl.WxCpServiceApacheHttpClientImpl;
import com.drararix.wx.cp.api.impl.WxCpUserServiceImpl;
import com.drararix.wx.cp.message.WxCpMessageRouter;
import com.drararix.wx.cp.util.crypto.WxCpCryptUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * wx 自动化配置类
 */
@Configuration
@EnableConfigurationProperties({WxCpConfig.class})
public class WxAutoConfiguration {
    // Bound through @EnableConfigurationProperties; the crypto util, the client and the OAuth2 and
    // media services all read it.
    @Autowired
    private WxCpConfig wxCpConfig;

    // Required by @Autowired, so startup fails if the context has no CacheManager bean.
    @Autowired
    private CacheManager cacheManager;

    @Bean
    public WxCpCryptUtil wxCpCryptUtil(  ) {
        return new WxCpCryptUtil( wxCpConfig );
    }

    @Bean
    public WxCpService wxCpService() {

        WxCpServiceApacheHttpClientImpl wxCpService = new WxCpServiceApacheHttpClientImpl();
        // Up to 3 retries, with 10000 ms (10 seconds) of sleep between them.
        wxCpService.setMaxRetryTimes( 3 );
        wxCpService.setRetrySleepMillis( 10000 );
        wxCpService.setCacheManager( cacheManager );
        wxCpService.setConfig( wxCpConfig );
        // initHttp runs last, once the cache manager and config are in place.
        wxCpService.initHttp();

        return wxCpService;
    }


    // Spring passes the single wxCpService bean here, so every service below wraps the same client
    // instance.
    @Bean
    public WxCpOAuth2Service wxCpOAuth2Service(WxCpService wxCpService) {
        return new WxCpOAuth2ServiceImpl( wxCpService, wxCpConfig );
    }

    @Bean
    public WxCpUserService wxCpUserService(WxCpService wxCpService) {
        return new WxCpUserServiceImpl( wxCpService );
    }

    @Bean
    public WxCpMediaService wxCpMediaService(WxCpService wxCpService) {
        return new WxCpMediaServiceImpl( wxCpService, wxCpConfig );
    }

    @Bean
    public WxCpAgentService wxCpAgentService(WxCpService wxCpService) {
        return new WxCpAgentServiceImpl( wxCpService );
    }

    @Bean
    public WxCpDepartmentService wxCpDepartmentService(WxCpService wxCpService) {
        return new WxCpDepartmentServiceImpl( wxCpService );
    }

    // The bean is named after the method, so its name starts with a capital W.
    @Bean
    public WxCpMessageRouter WxCpMessageRouter(WxCpService wxCpService) {
        return new WxCpMessageRouter(wxCpService);
    }



}
