/*
 * Serializable wrapper for a list of published videos, each with its counters, media links and
 * likes.
 */
package com.gartatia.model;

import java.util.List;

public class MinePublishVideoBean implements BaseModel {

    public static final String TAG = MinePublishVideoBean.class.getSimpleName();

    public List<VedioListBean> vedioList;

    /**
     * Field names match the JSON keys directly, so no SerializedName mapping is needed.
     */
    public static class VedioListBean {

        public int id;
        public String title;
        public String content;
        public String username;
        public int is_like;
        public String banner_pic;
        public String vedio_time;
        public int type;
        public String vedio_url;
        public String create_time;
        public String name;
        public String user_pic;
        public int comment_number;
        public int like_number;
        public int series_id;
        /**
         * Each like entry holds only an id and a head image link.
         */
        public List<LikeListBean> like_list;

        public static class LikeListBean {

            public String id;
            public String headImg;

        }

    }
}
