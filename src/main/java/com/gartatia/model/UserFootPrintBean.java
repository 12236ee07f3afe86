/*
 * Holds a user's footprint scores as numbers, with lead_number the only float and the rest ints.
 */
package com.gartatia.model;

public class UserFootPrintBean implements BaseModel{

    public int sociality;
    public int stamina;
    public int base_number;
    public float lead_number;
    public int outlook;
    public int activity_number;
    public int perceive;
    public int patriotic;
}
