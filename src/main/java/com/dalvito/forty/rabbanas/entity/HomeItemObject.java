package com.dalvito.forty.rabbanas.entity;

import java.io.Serializable;

/**
 * One home tile: its title, icon and the tag that picks the section it opens.
 */
public class HomeItemObject implements Serializable {

    private final int id;
    private final String title;
    private final int icon;
    private final String tag;

    public HomeItemObject(int id, String title, int icon, String tag) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.tag = tag;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
