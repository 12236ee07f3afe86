/*
 * Groups app-wide enum constants for content modules, report targets, data add or delete, input
 * box purpose and works types; the class itself cannot be instantiated.
 */
package com.gartatia.utils;

/**
 * describe : 常量
 */
public final class Constants {

    private Constants() {
    }

    // 内容模块
    public enum Module {
        ACT, AV, JD, POST, PUNCH, REPORT, TOPIC, WORKS
    }

    // 举报对象
    public enum Report {
        /**
         * Report targets are a module plus a subject of DETAIL, COMMENT or REPLAY; PUNCH has only
         * COMMENT.
         */
        JD_DETAIL, ACT_DETAIL, REPORT_DETAIL, WORKS_DETAIL, AV_DETAIL, POST_DETAIL, TOPIC_DETAIL,
        JD_COMMENT, ACT_COMMENT, REPORT_COMMENT, WORKS_COMMENT, AV_COMMENT, POST_COMMENT, TOPIC_COMMENT,
        PUNCH_COMMENT,
        JD_REPLAY, ACT_REPLAY, REPORT_REPLAY, WORKS_REPLAY, AV_REPLAY, POST_REPLAY, TOPIC_REPLAY
    }

    // 数据增删
    public enum DataActionType {
        ADD, DEL
    }

    // 输入框用途
    public enum InputType {
        COMMENT, REPLY_COMMENT, REPLY_REPLY
    }

    // 作品类型
    public enum WorksType {
        // the server's works type, as the report, photo and painting lists send it
        REPORT("1"), PAINTING("3"), PHOTO("2");

        /**
         * The server code, which differs from declaration order: PAINTING is "3" though declared
         * second.
         */
        private final String typeStr;

        WorksType(String typeStr) {
            this.typeStr = typeStr;
        }

        public String getTypeStr() {
            return typeStr;
        }
    }
}
