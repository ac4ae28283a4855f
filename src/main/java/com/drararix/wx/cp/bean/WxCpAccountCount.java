/*
 * Holds base and external-contact account counts, bound to snake_case JSON keys; Lombok @Data
 * generates the accessors.
 */
package com.drararix.wx.cp.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class WxCpAccountCount {
    @JsonProperty("base_count")
    private Integer baseCount;
    @JsonProperty("external_contact_count")
    private Integer externalContactCount;
}
