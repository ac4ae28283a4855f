/*
 * Serializable holder for one check-in record: which user, the check-in time and the device;
 * Lombok generates the accessors.
 */
package com.drararix.wx.cp.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 一条打卡记录
 */
@Data
public class Checkindata implements Serializable {
  private static final long serialVersionUID = 1L;

  private String userid;
  private Long checkinTime;
  private String deviceSn;
  private String deviceName;
}
