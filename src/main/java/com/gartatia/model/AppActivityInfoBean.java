/*
 * Holds the detail of one activity as parsed JSON: the outer object wraps a single
 * ActivityInfoBean, whose soreList carries titled scores per project_id. Fields are public and are
 * filled by reflection from keys with the same names. Keys missing from the payload leave numbers
 * at 0 and strings and lists null.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppActivityInfoBean implements BaseModel {
    /**
     * Evaluates to the simple class name, "AppActivityInfoBean", for use as a log tag.
     */
    public static final String TAG = AppActivityInfoBean.class.getSimpleName();

    public ActivityInfoBean activityInfo;

    public static class ActivityInfoBean {
        public int id;
        public String title;
        public String base_name;
        public String info;
        public String address;
        /**
         * The key named here equals the field name, so it only matters if a field naming policy
         * would otherwise rename the field.
         */
        @SerializedName("eva_num")
        public int eva_num;
        public int perceive;
        public int sociality;
        public int stamina;
        public int patriotic;
        public int outlook;
        public String lng;
        public String lat;
        public String icon;
        public float money;
        public String link_phone;
        public int base_id;
        public String content;
        public String remark;
        public String banner_pic;
        public int comment_number;
        public int activity_number;
        public int rank;
        public int is_collect;
        public String label;
        public String average_collect;
        public int age;
        public long strTime;
        public int jionNum;
        public int limitNumber;
        public int personNum;
        public List<SoreListBean> soreList;

        public static class SoreListBean {
            public String title;
            public float score;
            public int project_id;
        }
    }
}
