/*
 * One list entry in which most fields accept a second key. This lets payloads shaped differently
 * map onto the same title, icon, info and is_fine fields.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

public class AppBaseListBean implements BaseModel {
    public static final String TAG = AppBaseListBean.class.getSimpleName();

    public int id;
    @SerializedName(value = "title", alternate = {"name"})
    public String title;
    @SerializedName(value = "icon", alternate = {"banner_pic"})
    public String icon;
    @SerializedName("average_collect")
    public float average_collect;
    public String distance;
    public int rank;
    @SerializedName(value = "info", alternate = {"label"})
    public String info;
    @SerializedName("is_like")
    public int is_like;
    public int like_number;

    /**
     * A payload key "type" also lands here, so is_fine then holds whatever that key carried.
     */
    @SerializedName(value = "is_fine", alternate = {"type"})
    public int is_fine;
}
