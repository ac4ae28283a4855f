/*
 * Declares media-file operations for a corp's WeCom app. Files go up from a stream or a File, and
 * stored media come back as local Files by media id. Each call names both a corp cid and a
 * suiteId, the same pair that WxCpService.execute takes.
 */
package com.drararix.wx.cp.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.chanjar.weixin.common.bean.result.WxMediaUploadResult;
import me.chanjar.weixin.common.error.WxErrorException;

/**
 * 素材管理接口
 */
public interface WxCpMediaService {

  WxMediaUploadResult upload(String cid, String suiteId, String mediaType, String fileType, InputStream inputStream) throws WxErrorException, IOException;

  WxMediaUploadResult upload(String cid, String suiteId, String mediaType, File file) throws WxErrorException;

  File download(String cid, String suiteId, String mediaId) throws WxErrorException;

  File getJssdkFile(String cid, String suiteId, String mediaId) throws WxErrorException;

  String uploadImg(String cid, String suiteId, File file) throws WxErrorException;
}
