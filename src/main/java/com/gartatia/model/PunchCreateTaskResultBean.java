/*
 * Holds the task id string returned after creation.
 */
package com.gartatia.model;

public class PunchCreateTaskResultBean implements BaseModel {
    public static final String TAG = PunchCreateTaskResultBean.class.getSimpleName();
    public String taskId;
}
