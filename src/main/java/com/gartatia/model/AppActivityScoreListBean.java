/*
 * Scoring and comment data for an activity: an overall score and eva_num, a list of named scores,
 * and comments that each carry their own score list. commBean holds a single comment with the same
 * shape as the items in commList.
 */
package com.gartatia.model;

import java.util.List;

public class AppActivityScoreListBean implements BaseModel {
    public static final String TAG = AppActivityScoreListBean.class.getSimpleName();

    public CommListBean commBean;
    public List<ScoreListBean> scoreList;
    public int eva_num;
    public float score;
    public List<CommListBean> commList;

    public static class CommListBean {
        public String name;
        public String pics;
        public String headimg;
        public String info;
        public long strTime;
        public int user_id;
        public int actId;
        public List<ScoreListBeanX> scoreList;

        /**
         * Has the same fields as ScoreListBean but is a separate type, so instances cannot be
         * moved between the two lists.
         */
        public static class ScoreListBeanX {
            public String name;
            public float score;
        }
    }

    public static class ScoreListBean {
        public String name;
        public float score;
    }
}
