/*
 * A list of activity summaries read from JSON. Several fields accept alternate key spellings, so
 * one class can read payloads that name the same value differently.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppActivityListBean implements BaseModel {
    public List<ActivityListBean> activityList;

    public static class ActivityListBean implements BaseModel {
        public int id;
        public String name;
        public String label;
        /**
         * Gson fills district from either key. If a payload has both, the value processed last
         * wins, and serialization writes "district".
         */
        @SerializedName(value = "district", alternate = {"address"})
        public String district;
        public String district_name;
        @SerializedName(value = "banner_pic", alternate = {"bannerPic"})
        public String banner_pic;
        public int type;
        public String type_name;
        @SerializedName(value = "open_time", alternate = {"openTime", "open_Time"})
        public long open_time;
        @SerializedName(value = "age_group", alternate = {"ageGroup"})
        public int age_group;
        @SerializedName(value = "apply_number", alternate = {"applyNumber"})
        public int apply_number;
        @SerializedName(value = "limit_number", alternate = {"limitNumber"})
        public int limit_number;
    }
}
