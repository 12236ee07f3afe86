/*
 * Holds a reporter's own profile as strings, and unlike the beans around it, it implements no
 * BaseModel.
 */
package com.gartatia.model;

public class ReporterSelf  {
    private static final String TAG = ReporterSelf.class.getSimpleName();
    public String id;
    public String name;
    public String info;
    public String media_name;
    public String life_pic;
}
