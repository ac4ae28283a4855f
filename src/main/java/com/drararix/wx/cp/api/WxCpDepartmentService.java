/*
 * Declares department create, list, update and delete, each scoped by cid and suiteId. Create
 * returns an Integer id, while update and delete return a String.
 */
package com.drararix.wx.cp.api;

import com.drararix.wx.cp.bean.WxCpDepart;

import java.util.List;

import me.chanjar.weixin.common.error.WxErrorException;

/**
 * 部门管理接口
 */
public interface WxCpDepartmentService {

  Integer create(String cid, String suiteId, WxCpDepart depart) throws WxErrorException;

  List<WxCpDepart> list(String cid, String suiteId, Long id) throws WxErrorException;

  String update(String cid, String suiteId, WxCpDepart depart) throws WxErrorException;

  String delete(String cid, String suiteId, Long id) throws WxErrorException;

}
