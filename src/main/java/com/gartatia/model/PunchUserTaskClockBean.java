/*
 * Carries one clock record of a task as public fields that Gson maps by matching field names to
 * JSON keys. The record covers its media, timestamps, counters and status, plus the review
 * attached to it. Every time value is kept as the raw string received.
 */
package com.gartatia.model;

public class PunchUserTaskClockBean implements BaseModel {
    public static final String TAG = PunchUserTaskClockBean.class.getSimpleName();

        public int clockId;
        public int taskId;
        public int userId;
        public String clockMedia;
        public String mediaTime;
        public String modifyTime;
        public int commentNumber;
        public String taskName;
        public String clockImg;
        public int likeNumber;
        public int isDelete;
        /**
         * Declared as Object, so Gson stores whatever the JSON holds here: a number comes back as
         * a Double, a string as a String, a nested object as a map.
         */
        public Object id;
        public String clockContent;
        public String addTime;
        public String clockTime;
        public String authTime;
        public String lastSignTime;
        public String vedioTime;
        public String clockDays;
        public int status;
        public String reason;
        public String taskPic;
        public String userPic;
        public String userName;
        public String vedio_pic;
        public String clockVedio;
        public int reviewUserId;
        public String reviewUserPic;
        public String reviewUserName;
        public float reviewStar;
        public String reviewComment;
        public int reviewId;
}
