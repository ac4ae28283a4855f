/*
 * Lombok bean whose field names become the msgtype and markdown JSON keys, with the text nested in
 * a Content.
 */
package me.chanjar.weixin.common.util.monitor.dto;

import lombok.Data;

/**
 * 机器人消息体：{"msgtype":"markdown","markdown":{"content":...}}
 */
@Data
public class ContentMarkDownDTO {
    private String msgtype;
    private Content markdown;
}
