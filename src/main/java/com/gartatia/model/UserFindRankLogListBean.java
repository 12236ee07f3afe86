/*
 * Carries a rank log list, the user's rank as an int, and a single RankListBean field that Gson
 * fills only when the JSON has a rankListBean key.
 */
package com.gartatia.model;

import java.util.List;

public class UserFindRankLogListBean implements BaseModel {

    public List<RankListBean> rankList;
    public int user_rank;
    public RankListBean rankListBean;


    public static class RankListBean {

        public int id;
        public int userId;
        public String info;
        public String rank;
        public int starus;
        public String addTime;
    }
}
