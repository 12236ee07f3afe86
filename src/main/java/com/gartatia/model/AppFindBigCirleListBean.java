/*
 * A minimal circle record of id, name, status and an int createTime.
 */
package com.gartatia.model;

public class AppFindBigCirleListBean implements BaseModel{

    public int id;
    public String name;
    public int status;
    public int createTime;
}
