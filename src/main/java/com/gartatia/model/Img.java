/*
 * Image entry read from headImg or img, with an optional id and description.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Img implements BaseModel {
    public String id;

    @SerializedName(alternate = "img", value = "headImg")
    public String url;

    @SerializedName("description")
    public String desc;
}
