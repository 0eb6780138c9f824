package com.dalvito.forty.rabbanas.entity;

/**
 * One row of the side menu. A header row has only a title; its tag is null.
 */
public class OptionMenuObject {

    private int icon;
    private String title;
    private String tag;

    public OptionMenuObject() {
    }

    public OptionMenuObject(int icon, String title, String tag) {
        this.icon = icon;
        this.title = title;
        this.tag = tag;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }
}
