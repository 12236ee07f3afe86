/*
 * Holds a single boolean flag read from a reply.
 */
package com.gartatia.model;

public class PunchBindClassTeacherBean implements BaseModel {

    public static final String TAG = PunchBindClassTeacherBean.class.getSimpleName();

    public boolean flag;//0失败1成功

}
