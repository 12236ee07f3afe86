/*
 * Circle index payload: circleList and myList share the CircleListBean shape, and an int is_more
 * is kept beside them.
 */
package com.gartatia.model;

import java.util.List;

public class AppFindCircleIndexBean implements BaseModel {

    public List<CircleListBean> circleList;
    public List<CircleListBean> myList;
    /**
     * Stays 0 when the key is absent.
     */
    public int is_more;

    public static class CircleListBean implements BaseModel {

        public int id;
        public String name;
        public String intro_img;
        public String intro_content;
        public int type;
        public int user_n;
        public int post_n;
        public int auth_status;
        public int join_type;
        public int join_audit;
        public String type_name;
    }
}
