/*
 * Gson target for a JSON response: errcode and errmsg bind by field name, while next_cursor and
 * member_auth_list rely on @SerializedName, and each list entry holds one open_userid.
 */
package com.drararix.wx.cp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class WxListMemberAuth {

    private Integer errcode;

    private String errmsg;

    @SerializedName("next_cursor")
    private String nextCursor;

    @SerializedName("member_auth_list")
    private List<MemberAuth> memberAuthList;

    @Data
    public static class MemberAuth {
        @SerializedName("open_userid")
        private String openUserId;
    }

}
