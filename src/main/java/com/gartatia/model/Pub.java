/*
 * Reply wrapper with a video list from vedioList and a Dymc list from publishList.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pub {

    @SerializedName("vedioList")
    public List<Av> videos;

    @SerializedName("publishList")
    public List<Dymc> dymcs;

    public static class Av extends AvModule.Common.Item {
    }

    /**
     * Has no fields, so each publishList entry becomes an empty object.
     */
    public static class Dymc {
    }
}
