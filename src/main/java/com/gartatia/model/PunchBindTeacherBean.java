/*
 * Teacher entry with id, names, status and school id; the two-argument constructor sets only id
 * and name.
 */
package com.gartatia.model;

public class PunchBindTeacherBean implements BaseModel {

    public static final String TAG = PunchBindTeacherBean.class.getSimpleName();

    public PunchBindTeacherBean() {}

    public PunchBindTeacherBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int id;
    public String name;
    public String realname;
    public int status;
    public int schoolId;//学校id
}
