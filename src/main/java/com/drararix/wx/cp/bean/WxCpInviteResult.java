/*
 * Parsed from the batch/invite reply by WxCpUserServiceImpl.invite, with one list each for users,
 * parties and tags.
 */
package com.drararix.wx.cp.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 邀请成员的结果：无效的成员、部门与标签
 */
@Data
public class WxCpInviteResult implements Serializable {
  private static final long serialVersionUID = 1L;

  private List<String> invaliduser;

  private List<String> invalidparty;

  private List<String> invalidtag;
}
