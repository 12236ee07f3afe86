/*
 * Exchangeable item with a name, picture, info text and level.
 */
package com.gartatia.model;

public class MineStarExchangeBean implements BaseModel {

    public static final String TAG = MineStarExchangeBean.class.getSimpleName();

    public int id;
    public String name;
    public String pic;
    public String info;
    public int level;

}
