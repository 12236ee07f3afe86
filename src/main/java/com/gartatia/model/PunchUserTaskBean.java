/*
 * Holds one user's task entry as plain public fields that Gson fills from JSON, and two of its
 * counters accept either of two JSON keys.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

public class PunchUserTaskBean implements BaseModel {
    public static final String TAG = PunchUserTaskBean.class.getSimpleName();

        public int userId;
        public String userName;
        public String userPic;
        public String taskPic;
        public int id;
        public String title;
        public int reviewStatus;
        public int isDelete;

    /**
     * Gson reads this count from either key and writes it back under todayPunchNumbe.
     */
    @SerializedName(value ="todayPunchNumbe",alternate ="todayPunchNumber")
        public int todayPunchNumbe;
        @SerializedName(value ="join_number",alternate ="joinNumber")
        public int join_number;
}
