/*
 * Maps a response that turns user ids into open user ids. Each matched pair goes into
 * openUserIdList, and ids the response lists as invalid go into invalidUserIdList. main parses a
 * sample response through GsonUtil and prints it using the Lombok toString.
 */
package com.drararix.wx.cp.bean;

import com.google.gson.annotations.SerializedName;
import com.drararix.commons.util.GsonUtil;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class WxCpUserId2OpenUserId {

    /**
     * These two fields have no SerializedName, so by default Gson matches them by field name,
     * which equals the errcode and errmsg keys.
     */
    private Integer errcode;

    private String errmsg;

    @SerializedName("open_userid_list")
    private List<OpenUserId> openUserIdList;

    @SerializedName("invalid_userid_list")
    private List<String> invalidUserIdList;

    @Data
    @ToString
    public static class OpenUserId {
        @SerializedName("userid")
        private String userId;

        @SerializedName("open_userid")
        private String openUserId;
    }


    public static void main(String[] args) {
        String json = "{\"errcode\":0,\"errmsg\":\"\",\"open_userid_list\":[{\"userid\":\"aaa\",\"open_userid\":\"sdflajsldjflad\"}],\"invalid_userid_list\":[\"bbb\"]}";
        WxCpUserId2OpenUserId wxCpUserId2OpenUserId = GsonUtil.fromJson(json, WxCpUserId2OpenUserId.class);
        System.out.println(wxCpUserId2OpenUserId);
    }

}
