/*
 * Immutable value for one list row. Its int icon, title and detail are fixed in the constructor
 * and afterwards only read through getters.
 */
package com.dalvito.forty.rabbanas.entity;

/**
 * One row of the section's home list.
 */
public class QunootHomeObject {

    private final int icon;
    private final String title;
    private final String detail;

    /**
     * Stores its arguments as given; null strings are neither rejected nor replaced.
     */
    public QunootHomeObject(int icon, String title, String detail) {
        this.icon = icon;
        this.title = title;
        this.detail = detail;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
