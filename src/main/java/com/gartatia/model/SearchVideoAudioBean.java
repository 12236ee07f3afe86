/*
 * Search results for video and audio, holding a single video, a list of videos and a list of
 * series, mapped by Gson from keys equal to the field names. Each video carries the users who
 * liked it as a list of LikeListBean entries.
 */
package com.gartatia.model;

import java.util.List;

public class SearchVideoAudioBean implements BaseModel {

    public VedioListBean vedioBean;
    public List<VedioListBean> vedioList;
    public List<SeriesListBean> seriesList;


    /**
     * Static nested, so it is created without an outer instance, and the same type serves both the
     * vedioBean field and the vedioList elements.
     */
    public static class VedioListBean implements BaseModel {

        public int id;
        public String title;
        public String vedio_url;
        public String banner_pic;
        public String create_time;
        public float vedio_time;
        public String content;
        public int like_number;
        public String user_pic;
        public int comment_number;
        public String username;
        public int is_like;
        public int series_id;
        public int type;
        public List<LikeListBean> like_list;

    }

    public static class SeriesListBean implements BaseModel {

        public String createTime;
        public int id;
        public String modifyTime;
        public String pic;
        public int status;
        public String title;
        public int type;
        public String episode;

    }
    public static class LikeListBean implements BaseModel {
        public String headImg;
        public String id;
    }

}
