/*
 * Wraps a list of activity entries, each with status flags, a price, an order id and an open time.
 */
package com.gartatia.model;

import java.util.List;

public class UserFindMyActivityListBean implements BaseModel {

    public List<ActivityListBean> activityList;

    public static class ActivityListBean {

        public int id;
        public String name;
        public int user_id;
        public int actStatus;
        public int isopen;
        public String banner_pic;
        public float money;
        /**
         * Kept as a long here, while the other beans keep times as strings.
         */
        public long open_time;
        public String className;
        public int isComment;
        public String order_id;
        public int appointment_ok;
    }
}
