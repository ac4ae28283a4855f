/*
 * Holds the members under one tag, with the tag name, department ids in partylist, user entries in
 * userlist, and errcode and errmsg. fromJson and toJson convert it with the Gson that
 * WxCpGsonBuilder creates.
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
 * 标签下成员
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class WxCpTagPersonListResult implements Serializable {

    @SerializedName("errcode")
    private Integer errcode;

    @SerializedName("errmsg")
    private String errmsg;

    @SerializedName("tagname")
    private String tagname;

    /**
     * Department ids are held as Integer values rather than strings.
     */
    @SerializedName("partylist")
    private List<Integer> partylist;

    @SerializedName("userlist")
    private List<WxUserTagDetail> userlist;

    public static WxCpTagPersonListResult fromJson(String json) {
        return WxCpGsonBuilder.create().fromJson(json, WxCpTagPersonListResult.class);
    }

    public String toJson() {
        return WxCpGsonBuilder.create().toJson(this);
    }
}
