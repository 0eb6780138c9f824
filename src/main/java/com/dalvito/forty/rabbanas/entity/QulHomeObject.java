/*
 * Immutable item holding an int icon plus title, meaning and detail strings. The constructor takes
 * them in that order, and there are no setters.
 */
package com.dalvito.forty.rabbanas.entity;

public class QulHomeObject {

    private final int icon;
    private final String title;
    private final String meaning;
    private final String detail;

    public QulHomeObject(int icon, String title, String meaning, String detail) {
        this.icon = icon;
        this.title = title;
        this.meaning = meaning;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getTitle() {
        return title;
    }
}
