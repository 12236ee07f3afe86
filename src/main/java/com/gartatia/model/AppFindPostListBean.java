/*
 * A page of posts with a long time value. Each PostListBean carries author data, counts, flags and
 * a like_list of headImg and id pairs.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppFindPostListBean implements BaseModel {
    public static final String TAG = AppFindPostListBean.class.getSimpleName();

    /**
     * The list can arrive under postList or publishList, and both fill this field.
     */
    @SerializedName(value = "postList", alternate = {"publishList"})
    public List<PostListBean> postList;
    public long time;

    public static class PostListBean {
        public int id;
        public String username;
        public String user_pic;
        public int user_id;
        /**
         * A "title" key fills content too, so callers see one text field whichever key was sent.
         */
        @SerializedName(value = "content", alternate = {"title"})
        public String content;
        public String pic;
        public String create_time;
        public int is_like;
        public int like_number;
        public int comment_number;
        public String circle_name;
        public int is_show;
        public int local_position;
        public int is_commend;
        public int is_essence;

        public List<LikeListBean> like_list;

        public static class LikeListBean {

            public String headImg;
            public String id;
        }

    }
}
