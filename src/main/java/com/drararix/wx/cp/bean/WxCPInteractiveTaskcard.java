/*
 * Holds the fields of a task-card message, with its buttons as a list of key and name pairs;
 * Lombok adds accessors and no-argument constructors.
 */
package com.drararix.wx.cp.bean;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 任务卡片消息的内容；字段名即 JSON 键
 */
@NoArgsConstructor
@Data
public class WxCPInteractiveTaskcard {

    private String title;

    private String description;

    private String url;

    private String task_id;

    private List<Btn> btn;

    @NoArgsConstructor
    @Data
    public static class Btn {

        private String key;

        private String name;
    }
}
