/*
 * Position record for a base: an id, lat and lng as strings, an int distance and an address.
 */
package com.gartatia.model;

public class AppFindBaseListBean implements BaseModel {
    public static final String TAG = AppFindBaseListBean.class.getSimpleName();

    public int id;
    public String lat;
    public String lng;
    public int distance;
    public String address;
}
