/*
 * Implements media upload and download by handing request executors and fixed qyapi endpoint URLs
 * to the shared client's execute, together with cid and suiteId. Uploads send a File; the stream
 * variant first spills the stream to a temp file. Downloads write into the directory named by the
 * config's temp file path.
 */
package com.drararix.wx.cp.api.impl;

import com.drararix.wx.configuration.WxCpConfig;
import com.drararix.wx.cp.api.WxCpMediaService;
import com.drararix.wx.cp.api.WxCpService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import me.chanjar.weixin.common.bean.result.WxMediaUploadResult;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.util.fs.FileUtils;
import me.chanjar.weixin.common.util.http.BaseMediaDownloadRequestExecutor;
import me.chanjar.weixin.common.util.http.MediaUploadRequestExecutor;

/**
 * 素材管理接口实现类
 */
public class WxCpMediaServiceImpl implements WxCpMediaService {
  /**
   * Runs every request and supplies the HTTP handle that the executors are built from.
   */
  private WxCpService mainService;
  /**
   * Read only for the download directory.
   */
  private WxCpConfig wxCpConfig;

  public WxCpMediaServiceImpl(WxCpService mainService, WxCpConfig wxCpConfig) {
    this.mainService = mainService;
    this.wxCpConfig = wxCpConfig;
  }

  /**
   * Copies the stream into a temp file named by a random UUID with fileType as its suffix, uploads
   * that file, then deletes it and its temp folder. Creating the file can throw IOException.
   */
  @Override
  public WxMediaUploadResult upload(String cid, String suiteId, String mediaType, String fileType, InputStream inputStream) throws WxErrorException, IOException {
    File tmpFile = FileUtils.createTmpFile(inputStream, UUID.randomUUID().toString(), fileType);
    try {
      return this.upload(cid, suiteId, mediaType, tmpFile);
    } finally {
      // Both deletes sit in finally, so they run whether the upload returns or throws.
      tmpFile.delete();
      tmpFile.getParentFile().delete();
    }
  }

  @Override
  public WxMediaUploadResult upload(String cid, String suiteId, String mediaType, File file) throws WxErrorException {
    // mediaType is appended as written, so "image" gives ".../media/upload?type=image".
    return this.mainService.execute(cid, suiteId,
      MediaUploadRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/media/upload?type=" + mediaType, file);
  }

  @Override
  public File download(String cid, String suiteId, String mediaId) throws WxErrorException {
    // media_id travels as a query parameter, and the downloaded file lands under tempFilePath.
    return this.mainService.execute(cid, suiteId,
        BaseMediaDownloadRequestExecutor.create(this.mainService.getRequestHttp(), new File(wxCpConfig.getTempFilePath())),
        "https://qyapi.weixin.qq.com/cgi-bin/media/get", "media_id=" + mediaId);
  }

  @Override
  public File getJssdkFile(String cid, String suiteId, String mediaId) throws WxErrorException {
    // Same download path as download, but against the jssdk media endpoint.
    return this.mainService.execute(cid, suiteId,
        BaseMediaDownloadRequestExecutor.create(this.mainService.getRequestHttp(), new File(wxCpConfig.getTempFilePath())),
        "https://qyapi.weixin.qq.com/cgi-bin/media/get/jssdk", "media_id=" + mediaId);
  }

  @Override
  public String uploadImg(String cid, String suiteId, File file) throws WxErrorException {
    WxMediaUploadResult result = this.mainService.execute(cid, suiteId,
      MediaUploadRequestExecutor.create(this.mainService.getRequestHttp()),
      "https://qyapi.weixin.qq.com/cgi-bin/media/uploadimg", file);
    // Only the URL from the upload result is returned.
    return result.getUrl();
  }
}
