/*
 * Ranking row with user name, picture and info; new_rank is read from either new_rank or rank.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

/**
 * 排行榜
 */
public class PunchRankBean implements BaseModel {

    public static final String TAG = PunchRankBean.class.getSimpleName();

    public String userName;
    public String userPic;
    public String info;
    public int id;
    @SerializedName(alternate = "rank", value = "new_rank")
    public int new_rank;

}
