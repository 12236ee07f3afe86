/*
 * Popup option with id, name, score and status; the two-argument constructor leaves score and
 * status at zero.
 */
package com.gartatia.model;

public class PunchPopupBean implements BaseModel {

    public static final String TAG = PunchPopupBean.class.getSimpleName();

    public PunchPopupBean() {}

    public PunchPopupBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int id;
    public String name;
    public int score;
    public int status;
}
