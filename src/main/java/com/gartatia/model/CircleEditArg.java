/*
 * Serializable holder for a circle's editable settings: type, name, intro image, audit flag and
 * intro text.
 */
package com.gartatia.model;

public class CircleEditArg implements BaseModel {

    public int userType;
    public String name;
    public String typeName;
    public int id;
    public String intro_img;
    public int join_audit;
    public String intro_content;

}
