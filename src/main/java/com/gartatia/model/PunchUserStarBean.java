/*
 * Star level record with a string id and a user id.
 */
package com.gartatia.model;

public class PunchUserStarBean implements BaseModel {

    public static final String TAG = PunchUserStarBean.class.getSimpleName();

    public int level;
    public String id;
    public String userId;

}
