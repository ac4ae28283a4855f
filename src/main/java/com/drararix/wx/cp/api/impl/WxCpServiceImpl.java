package com.drararix.wx.cp.api.impl;

/**
 * 使用apache http client实现
 *
 */
public class WxCpServiceImpl extends WxCpServiceApacheHttpClientImpl {
}
