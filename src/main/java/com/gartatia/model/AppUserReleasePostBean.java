/*
 * Holds only an int id, which stays 0 when the key is absent.
 */
package com.gartatia.model;

public class AppUserReleasePostBean implements BaseModel {
    public static final String TAG = AppUserReleasePostBean.class.getSimpleName();

    public int id;

}
