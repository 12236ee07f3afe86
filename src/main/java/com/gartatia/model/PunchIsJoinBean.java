/*
 * Holds a single int join state read from isJoin.
 */
package com.gartatia.model;

/**
 * 是否参与打卡
 */

public class PunchIsJoinBean implements BaseModel {

    public static final String TAG = PunchIsJoinBean.class.getSimpleName();

    public int isJoin;//是否参与 0 未参与1参与
}
