/*
 * Groups four lists from a community index payload: circles, hot banners, new posts and ishow
 * items. Each nested type maps one list element. The nested classes are static, so they can be
 * created without an outer AppCommunityIndexBean.
 */
package com.gartatia.model;

import java.util.List;

public class AppCommunityIndexBean implements BaseModel {

    public List<CircleListBean> circleList;
    public List<HotListBean> hotList;
    public List<NewListBean> newList;
    public List<IshowListBean> ishowList;

    public static class NewListBean implements BaseModel {
        public int id;
        public String content;
        public String pic;
        public int type;
        public int is_essence;
        public int is_commend;
        public int is_like;
        public String username;
        public String user_pic;
        public String create_time;
        /**
         * Each entry holds a headImg and an id, with the id kept as a string.
         */
        public List<LikeListBean> like_list;
        public int like_number;
        public int comment_number;
        public int is_show;
        /**
         * Filled only from the key "comemnt_number" and separate from comment_number. Whichever of
         * the two keys the payload omits stays 0.
         */
        public int comemnt_number;
        public int local_position;
        public String name;
    }

    public static class CircleListBean implements BaseModel {
        public int id;
        public int userN;
        public int postN;
        public String name;
        public int baseId;
        public int classId;
        public String introImg;
        public String introContent;
        public String backImg;
        public String reason;
        public int status;
        /**
         * An int field, so a numeric value above 2,147,483,647 cannot be stored here.
         */
        public int createTime;
        public int type;
        public int typeId;
        public int isCommend;
        /**
         * Declared as Object, so the value keeps whatever form the parser gives it. With Gson
         * defaults a number becomes a Double, text becomes a String and an object becomes a map.
         */
        public Object commendTime;
        public Object deleteTime;
        public int is_join;
        public int joinAudit;
    }

    public static class LikeListBean {

        public String headImg;
        public String id;
    }

    public static class HotListBean implements BaseModel {
        public int id;
        public String banner_pic;

    }

    public static class IshowListBean implements  BaseModel{


        public int id;
        public String title;
        public String pic;
        public String user_pic;
        public String username;
        public int like_number;
        public int local_position;
        public int is_like;
    }
}
