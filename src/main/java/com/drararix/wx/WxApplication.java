package com.drararix.wx;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

/**
 * Starts the WeCom module; the caches behind the tokens and codes are Spring's own CacheManager.
 */
@SpringBootApplication
@EnableCaching
public class WxApplication {

  public static void main(String[] args) {
    SpringApplication.run(WxApplication.class, args);
  }
}
