/*
 * Holds a handover user and takeover user pair, with no JSON key mapping and no error code.
 */
package com.drararix.wx.cp.bean;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class WxCpTransferInfoDetail {

    private String handoverUserid;

    private String takeoverUserid;

}
