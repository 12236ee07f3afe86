package com.telvivo.modulebase.gartatia.model;

/**
 * One search record; time is the epoch millis of the last search, as text.
 */
public class SearchVO {
    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
