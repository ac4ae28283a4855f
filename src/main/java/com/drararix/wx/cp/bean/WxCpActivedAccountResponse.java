/*
 * Paged response listing WxCpAccountDetail entries, with errcode and errmsg giving the status and
 * nextCursor and hasMore carrying paging state.
 */
package com.drararix.wx.cp.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class WxCpActivedAccountResponse {
    @JsonProperty("errcode")
    private Integer errcode;
    @JsonProperty("errmsg")
    private String errmsg;
    @JsonProperty("next_cursor")
    private String nextCursor;
    /**
     * hasMore is an Integer, so callers compare numbers rather than test a boolean.
     */
    @JsonProperty("has_more")
    private Integer hasMore;
    @JsonProperty("account_list")
    private List<WxCpAccountDetail> accountList;


}
