/*
 * Gson-mapped comment thread: top-level Comment objects hold their Reply list, and both share
 * Base's author, time, content and status fields. Each of those fields can be read under several
 * JSON key names. Comment exposes its replies as the children of an expandable list row and offers
 * null-safe helpers to count them and to find the last one.
 */
package com.gartatia.model;

import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class CommentModule {
    public static class Comment extends Base implements Parent<Comment.Reply> {

        /**
         * Read from replyList, list or backinfoList, and stays null when none of those keys
         * appears.
         */
        @SerializedName(alternate = {"list", "backinfoList"}, value = "replyList")
        public List<Reply> replies;

        public int replyNum;
        public int is_more;

        @Override
        public List<Reply> getChildren() {
            return replies;
        }

        /**
         * Returns 0 for a null or empty list, so size is never called on null.
         */
        public int getChildCount() {
            return hasChildren() ? replies.size() : 0;
        }

        public boolean hasChildren() {
            return !Predications.isNullOrEmpty(replies);
        }

        /**
         * indexOf matches by equals, which Reply does not override, so only the same instance
         * counts; with three replies, the one at index 2 gives true.
         */
        public boolean isLastChild(Reply reply) {
            return hasChildren() && replies.indexOf(reply) == replies.size() - 1;
        }

        @Override
        public boolean isInitiallyExpandable() {
            return false;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return true;
        }

        public static class Reply extends Base {
            @SerializedName(alternate = "toId", value = "to_id")
            public String to_id;
            public String to_name;
            public String to_user_id;
        }
    }

    public static class Base implements BaseModel {
        public String id;
        @SerializedName(alternate = {"nickname", "name"}, value = "username")
        public String username;
        @SerializedName(alternate = "userId", value = "user_id")
        public String user_id;
        /**
         * Accepts four key names for the time and keeps the value as the raw string.
         */
        @SerializedName(alternate = {"createTime", "newtime", "strTime"}, value = "create_time")
        public String create_time;
        @SerializedName(alternate = {"commentinfo", "info"}, value = "content")
        public String content;
        @SerializedName(alternate = "headimg", value = "user_pic")
        public String user_pic;
        public int status;
    }

    @SerializedName("commentList")
    public List<Comment> comments;
    String time;
}
