/*
 * Home index payload grouping newList, a single hotVideo, recommendList, activityList, a single
 * voteList object and repoterWorkList. Each nested type maps one JSON object: keys with no
 * matching field are skipped, and fields with no key keep Java defaults. Several fields are typed
 * Object, so their runtime class depends on what the payload holds.
 */
package com.gartatia.model;

import java.util.List;

public class AppIndexBean implements BaseModel {

    public List<NewListBean> newList;
    public HotVideoBean hotVideo;
    public List<RecommendListBean> recommendList;
    public List<ActivityListBean> activityList;
    /**
     * Despite its name, this holds one VoteListBean object; with Gson, a JSON array under this key
     * fails to parse.
     */
    public VoteListBean voteList;
    public List<RepoterWorkListBean> repoterWorkList;

    public static class NewListBean implements BaseModel {
        public int id;
        public String title;
        public String pic;
        public int type;
        /**
         * create_time is a long here, while AppListBean.NewListBean keeps it as a String, so
         * values do not transfer between the two directly.
         */
        public long create_time;
        public String realname;
        public String username;
        public int v_type;
        public int is_show;
        public int v_series;
    }

    public static class HotVideoBean implements BaseModel {
        /**
         * id and seriesId are Strings in this HotVideoBean, whereas AppListBean.HotVideoBean uses
         * int and Object.
         */
        public String id;
        public String url;
        public int type;
        public int createTime;
        public String seriesId;
        public String content;
        public String name;
        public String bannerPic;
        /**
         * With Gson defaults an Object field gets a Double for a number, a String for text, a list
         * for an array, a map for an object and null for JSON null.
         */
        public Object userId;
        public int status;
        public Object modifyTime;
        public int index;
        public int homepage;
        public int homepageTime;
        public int commentNumber;
        public int isRecommend;
        public int likeNumber;
        public int collectNumber;
        public int wg;
        /**
         * A float, so fractional values are kept, unlike the int vedioTime in
         * AppListBean.HotVideoBean.
         */
        public float vedioTime;
    }

    public static class RecommendListBean implements BaseModel {
        public int id;
        public String name;
        public String bannerPic;
        public Object type;
        public int limitNumber;
        public int averageCollect;
        public int peopleNumer;
        public int rank;
        /**
         * createTime, openTime and endTime are ints here, so a number beyond 2,147,483,647 cannot
         * be read into them. ActivityListBean keeps createTime and openTime as long instead.
         */
        public int createTime;
        public int status;
        public int isopen;
        public int likeNumber;
        public int isRecommend;
        public int openTime;
        public int endTime;
        public int perceive;
        public int sociality;
        public int stamina;
        public int patriotic;
        public int outlook;
        public float money;
        public float teamMoney;
        public float childMoney;
        public String address;
        public String remark;
        /**
         * label is a String here but an Object in AppListBean.RecommendListBean.
         */
        public String label;
        public Object claId;
        public Object longitude;
        public Object latitude;
        public int districtId;
        public int commentNumber;
        public int homepage;
        public Object homepageTime;
        public int baseId;
        public int collectNumber;
        public int wg;
        public int index;
        /**
         * ageGroup is an Object, so a number arrives as a Double: for example, 3 is read as 3.0
         * and must be converted before use as an int.
         */
        public Object ageGroup;
        public int applyNumber;
        public int modifyTime;
    }

    public static class ActivityListBean implements BaseModel {
        public int id;
        public String name;
        public String label;
        public String address;
        public Object ageGroup;
        public int applyNumber;
        public int averageCollect;
        public float childMoney;
        public int limitNumber;
        public Object longitude;
        public int modifyTime;

        public String bannerPic;
        public int baseId;
        public Object claId;
        public int collectNumber;
        public int commentNumber;
        /**
         * createTime and openTime are long in this class, so values above int range fit, but
         * endTime stays an int.
         */
        public long createTime;
        public int districtId;
        public int endTime;
        public int homepage;
        public Object homepageTime;
        public int index;
        public int isRecommend;
        public int isopen;
        public Object latitude;
        public int likeNumber;
        public float money;
        public long openTime;
        public int outlook;
        public int patriotic;
        public int peopleNumer;
        public int perceive;
        public int rank;
        public String remark;
        public int sociality;
        public int stamina;
        public int status;
        public float teamMoney;
        public Object type;
        public int wg;
    }

    public static class VoteListBean implements BaseModel {

        public int id;
        public String title;
        public String rule;
        public String bannerPic;
        public int type;
        /**
         * createTime and endTime are long here, unlike the int fields in AppListBean.VoteListBean.
         */
        public long createTime;
        public long endTime;
        public Object deleteTime;
        public int status;
        public int minNumber;
        public int maxNumber;
        public Object userId;
        public int wg;
        public int allNumber;
        public int isRelease;
        public int showType;
        public int isRealname;
        public int dayType;
        public int isopen;
        public int isMain;
        public int index;
        public int homepage;
        public Object homepageTime;
    }

    public static class RepoterWorkListBean implements BaseModel {

        public int id;
        public String img;
        /**
         * themeId and the three time fields are Strings: a JSON number is accepted and kept as its
         * text, and callers must parse it themselves.
         */
        public String themeId;
        public String title;
        public String bannerPic;
        public String description;
        public int type;
        public String createTime;
        public int commentNumber;
        public int status;
        public String commendTime;
        public String modifyTime;
        public int isCommend;
        public int collectNumber;
        public int index;
        public int userId;
        public int homepage;
        public int likeNumber;
    }


}
