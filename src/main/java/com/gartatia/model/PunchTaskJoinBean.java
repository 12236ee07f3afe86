/*
 * Holds a single int status for a join attempt.
 */
package com.gartatia.model;

public class PunchTaskJoinBean implements BaseModel {

    public static final String TAG = PunchTaskJoinBean.class.getSimpleName();

    public int status;//1入学成功2入学失败
}
