/*
 * List of PunchBindTeacherBean entries read from either the BiuSchool or the teachers key.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 教师列表列表
 */

public class PunchBindTeacherListBean implements BaseModel {

    public static final String TAG = PunchBindTeacherListBean.class.getSimpleName();

    @SerializedName(alternate = "teachers", value = "BiuSchool")
    public List<PunchBindTeacherBean> listData;

}
