/*
 * One order's details as a flat Serializable bean: status and type codes, the paying and operating
 * corps, edition, price, user count and period, several Long times, and share amounts for service,
 * platform and dealer. fromJson parses a whole reply through WxCpGsonBuilder.
 */
package com.drararix.wx.cp.bean;

import com.drararix.wx.cp.util.json.WxCpGsonBuilder;

import java.io.Serializable;

import lombok.Data;

/**
 * 订单详情，由 WxCpOrderDetailGsonAdapter 解析；dealer_corp_info 展开为 agentCorpid 与 agentCorpName
 */
@Data
public class WxCpOrderDetailResult implements Serializable {
  private static final long serialVersionUID = 1L;

  private Integer code;
  private String errmsg;
  private String orderid;
  private Integer orderStatus;
  private Integer orderType;
  private String paidCorpid;
  private String operatorId;
  private String suiteId;
  private String appId;
  private String editionId;
  private String editionName;
  private Integer price;
  private Integer userCount;
  private Integer orderPeriod;
  private Long orderTime;
  private Long paidTime;
  private Long beginTime;
  private Long endTime;
  private Integer orderFrom;
  private String operatorCorpid;
  private Integer serviceShareAmount;
  private Integer platformShareAmount;
  private Integer dealerAhareAmount;
  private String agentCorpid;
  private String agentCorpName;

  /**
   * Builds a fresh Gson with WxCpGsonBuilder.create on each call and maps the whole reply text
   * onto this class.
   */
  public static WxCpOrderDetailResult fromJson(String json) {
    return WxCpGsonBuilder.create().fromJson(json, WxCpOrderDetailResult.class);
  }
}
