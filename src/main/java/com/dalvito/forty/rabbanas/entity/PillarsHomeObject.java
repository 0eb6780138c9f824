/*
 * Immutable item with an id, an int icon, titleEn and titleAr strings, and meaningEn, all fixed by
 * the constructor with no setters.
 */
package com.dalvito.forty.rabbanas.entity;

public class PillarsHomeObject {

    private final int id;
    private final String titleEn;
    private final String titleAr;
    private final String meaningEn;
    private final int icon;

    /**
     * The parameter order is id, icon, then the three strings, which differs from the field order.
     * Each value is stored as given, null included.
     */
    public PillarsHomeObject(int id, int icon, String titleEn, String titleAr, String meaningEn) {
        this.id = id;
        this.icon = icon;
        this.titleEn = titleEn;
        this.titleAr = titleAr;
        this.meaningEn = meaningEn;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getMeaningEn() {
        return meaningEn;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }
}
