/*
 * Illustration entry for a user, with its id, name, star count, picture and exchange flag.
 */
package com.gartatia.model;

public class PunchUserIllustration implements BaseModel {

    public static final String TAG = PunchUserIllustration.class.getSimpleName();

    public int userId;
    public int isExchange;//是否兑换过 1是 0:未兑换
    public int illustrationId;//插图id
    public String illustrationName;
    public int star;
    public String pic;
}
