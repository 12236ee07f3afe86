/*
 * Groups bean types for home-style lists. The outer class has no fields and does not implement
 * BaseModel; only its nested types do. Each nested type shares its name with one in AppIndexBean
 * but differs in some field types, so the two sets are not interchangeable.
 */
package com.gartatia.model;

public class AppListBean {

    /**
     * create_time is read as a String, which also accepts a JSON number as its text.
     */
    public static class NewListBean implements BaseModel {
        public int id;
        public String title;
        public String pic;
        public int type;
        public String create_time;
    }

    public static class HotVideoBean implements BaseModel {
        /**
         * id is an int here, so a quoted id that is not numeric fails to parse.
         */
        public int id;
        public String url;
        public int type;
        public int createTime;
        /**
         * seriesId is an Object: a numeric id arrives as a Double and a quoted one as a String.
         */
        public Object seriesId;
        public String content;
        public String name;
        public String bannerPic;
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
         * vedioTime is an int, so a fractional JSON value such as 12.5 cannot be read into it.
         */
        public int vedioTime;
    }

    public static class RecommendListBean implements BaseModel {
        public int id;
        public String name;
        public String bannerPic;
        /**
         * type, label and ageGroup are Objects in this class, so code that reads them must check
         * the runtime class before casting.
         */
        public Object type;
        public int limitNumber;
        public int averageCollect;
        public int peopleNumer;
        public int rank;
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
        /**
         * money, teamMoney and childMoney are floats, so amounts keep fractions but only about
         * seven significant digits.
         */
        public float money;
        public float teamMoney;
        public float childMoney;
        public String address;
        public String remark;
        public Object label;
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
        public Object ageGroup;
        public int applyNumber;
        public int modifyTime;
    }

    /**
     * Has exactly the same fields and types as RecommendListBean, yet the two are distinct types.
     * Unlike AppIndexBean.ActivityListBean, createTime and openTime here are ints.
     */
    public static class ActivityListBean implements BaseModel {
        public int id;
        public String name;
        public String bannerPic;
        public Object type;
        public int limitNumber;
        public int averageCollect;
        public int peopleNumer;
        public int rank;
        public int createTime;
        public int status;
        public int isopen;
        public int likeNumber;
        public int isRecommend;
        /**
         * openTime and endTime are ints, so a value above 2,147,483,647 cannot be read.
         */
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
        public Object label;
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
        public Object ageGroup;
        public int applyNumber;
        public int modifyTime;
    }

    public static class VoteListBean implements BaseModel {
        public int id;
        public String title;
        public String bannerPic;
        /**
         * endTime and createTime are ints here, while AppIndexBean.VoteListBean holds them as
         * long.
         */
        public int endTime;
        public Object deleteTime;
        public int status;
        public int minNumber;
        public int maxNumber;
        public Object userId;
        public int wg;
        public int allNumber;
        public int isRelease;
        public int createTime;
        public String rule;
        public int isopen;
        public int isMain;
        public int index;
        public int homepage;
        public Object homepageTime;
        public int type;
        public int showType;
        public int isRealname;
        public int dayType;
    }

    /**
     * Same fields and types as AppIndexBean.RepoterWorkListBean, but a separate type that needs
     * copying to convert.
     */
    public static class RepoterWorkListBean implements BaseModel{
        public int id;
        public String img;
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
