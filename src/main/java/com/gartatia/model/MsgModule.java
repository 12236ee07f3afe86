/*
 * Gson-mapped message data: Main gathers three message summaries plus comment notices, and Sys
 * describes one message, which Push reuses without changes.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsgModule {

    @SuppressWarnings("unused")
    public static class Main {

        /**
         * Each summary carries a count, a latest time and info text.
         */
        @SerializedName("pushMessage")
        public Msg pushh;
        @SerializedName("clockMessage")
        public Msg punchh;
        @SerializedName("systemMessage")
        public Msg sys;

        @SerializedName("commentList")
        public List<Comment> comments;

        /**
         * Comment notice that adds type, a reference id and extra text to the full comment shape,
         * replies included.
         */
        public static class Comment extends CommentModule.Comment {
            public int type;
            public int refId;
            public String firtinfo;
        }

        public static class Msg {
            public int count;
            public String newtime;
            public String info;
        }
    }

    public static class Sys {
        public int id;
        public String title;
        public String type;
        public String icon;
        public String info;
        public String timeStr;
        public String isRead;
    }

    public static class Push extends Sys {
    }
}
