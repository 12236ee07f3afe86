/*
 * Holds the yes and no vote counts, kept as floats, and implements no BaseModel.
 */
package com.gartatia.model;

public class VoteResult {
    public float yes_number;
    public float no_number;
}
