/*
 * Holds a list of collected items, each item carrying the fields of several item kinds side by
 * side, and a key missing from an item leaves that field at its Java default.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserMyCollectBean implements BaseModel{

    public static final String TAG = UserMyCollectBean.class.getSimpleName();

    /**
     * Gson reads this list from either List or seriList and writes it back under List.
     */
    @SerializedName(value = "List",alternate = "seriList")
    public List<ListBean> dataList;



    public static class ListBean {

        public String banner_pic;
        public int type;
        public int is_like;
        public String id;
        public int like_number;
        public String label;
        public String distance;
        public String name;
        public String open_time;

        public int base_type;
        public String series_id;
        public float base_avgScore;
    }

}
