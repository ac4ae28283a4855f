/*
 * Holds the tag list response, mapping the errcode, errmsg and taglist keys onto fields and
 * converting between that JSON and the object with the Gson that WxCpGsonBuilder creates.
 */
package com.drararix.wx.cp.bean;

import com.google.gson.annotations.SerializedName;
import com.drararix.wx.cp.util.json.WxCpGsonBuilder;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 标签列表
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class WxCpTagListResult implements Serializable {

    @SerializedName("errcode")
    private Integer errcode;

    @SerializedName("errmsg")
    private String errmsg;

    @SerializedName("taglist")
    private List<WxTagDetail> taglist;

    /**
     * Each call creates a new Gson from WxCpGsonBuilder rather than sharing one.
     */
    public static WxCpTagListResult fromJson(String json) {
        return WxCpGsonBuilder.create().fromJson(json, WxCpTagListResult.class);
    }

    public String toJson() {
        return WxCpGsonBuilder.create().toJson(this);
    }
}
