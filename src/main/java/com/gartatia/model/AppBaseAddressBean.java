/*
 * Flat record of an id, a name, a code, a status and a provinceId, with TAG set to the class name.
 */
package com.gartatia.model;

public class AppBaseAddressBean implements BaseModel {
    public static final String TAG = AppBaseAddressBean.class.getSimpleName();

    public int id;
    public String name;
    public int provinceId;
    public String code;
    public int status;

}
