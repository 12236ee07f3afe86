/*
 * Member statistics row with picture, name and count strings; addTime also accepts add_time.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

public class PunchDataStatisticsMemberBean implements BaseModel {

    public static final String TAG = PunchDataStatisticsMemberBean.class.getSimpleName();

    public String user_pic;
    public String username;
    public String count;
    @SerializedName(alternate = "add_time", value = "addTime")
    public String addTime;//入学时间

}
