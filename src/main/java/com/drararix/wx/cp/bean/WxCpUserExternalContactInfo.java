/*
 * Gson-mapped reply for one external contact and the members who follow it. Each field is read
 * from the snake_case JSON key in its @SerializedName, and Lombok's @Data supplies the getters and
 * setters.
 */
package com.drararix.wx.cp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 外部联系人详情
 */
@Data
public class WxCpUserExternalContactInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("external_contact")
  private ExternalContact externalContact;

  /**
   * Read from the JSON key follow_user; callers take getFollowedUsers().get(0).getUserId() to find
   * the first member following the contact.
   */
  @SerializedName("follow_user")
  private List<FollowedUser> followedUsers;

  @Data
  public static class ExternalContact implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("external_userid")
    private String externalUserId;

    @SerializedName("name")
    private String name;

    /**
     * 1 微信用户，2 企业微信用户
     */
    @SerializedName("type")
    private Integer type;
  }

  @Data
  public static class FollowedUser implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("userid")
    private String userId;
  }
}
