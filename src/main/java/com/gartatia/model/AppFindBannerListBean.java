/*
 * One banner entry. skip_type reads either skip_type or skipType, while the other fields use their
 * own names as keys.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

public class AppFindBannerListBean implements BaseModel {

    /**
     * id is a String here, not an int.
     */
    public String id;
    public String title;
    public String path;
    public int wg;

    @SerializedName(value = "skip_type", alternate = {"skipType"})
    public int skip_type;

    public int is_show;
    public int isPublish;
    public int status;
    public int type;
    public int v_series;
    public int v_type;
    public String createTime;
    public String href;
    public int bannerType;
    public String release_people;


}
