/*
 * Selectable filter entry; one constructor sets id and name, another sets name and the selected
 * flag.
 */
package com.gartatia.model;

public class FilterItem implements BaseModel {

    public String name;
    public int id;
    public boolean selected;

    public FilterItem() {
    }

    public FilterItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public FilterItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

}
