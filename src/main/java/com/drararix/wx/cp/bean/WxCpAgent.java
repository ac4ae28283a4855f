/*
 * Serializable Gson bean for one corp app, read by agent/get and agent/list and sent by agent/set;
 * @SerializedName ties the snake-case JSON keys to camel-case fields.
 */
package com.drararix.wx.cp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业应用
 */
@Data
public class WxCpAgent implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("agentid")
  private Integer agentId;

  @SerializedName("name")
  private String name;

  @SerializedName("description")
  private String description;

  @SerializedName("square_logo_url")
  private String squareLogoUrl;
}
