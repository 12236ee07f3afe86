/*
 * Pairs an id with a url string; TAG is the class name.
 */
package com.gartatia.model;

public class AppFindHtmlBean implements BaseModel {
    public static final String TAG = AppFindHtmlBean.class.getSimpleName();

    public int id;
    public String url;
}
