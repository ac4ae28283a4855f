/*
 * Department bean that WxCpDepartmentServiceImpl sends and receives as JSON, holding id, name,
 * parentid and order.
 */
package com.drararix.wx.cp.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业部门
 */
@Data
public class WxCpDepart implements Serializable {
  private static final long serialVersionUID = 1L;

  private Long id;

  private String name;

  private Long parentid;

  private Long order;
}
