/*
 * Serializable holder for one dua, keeping an id, titleEn and titleUr, and duaAr, duaUr and duaEn
 * texts, each with a plain getter and setter.
 */
package com.dalvito.forty.rabbanas.entity;

import java.io.Serializable;

public class MasnoonDuaObject implements Serializable {

    /**
     * Each String starts as "" and id as 0, so unset fields read back as empty, not null.
     */
    private int id = 0;
    private String titleEn = "";
    private String titleUr = "";
    private String duaAr = "";
    private String duaUr = "";
    private String duaEn = "";

    public String getDuaAr() {
        return duaAr;
    }

    public void setDuaAr(String duaAr) {
        this.duaAr = duaAr;
    }

    public String getDuaEn() {
        return duaEn;
    }

    public void setDuaEn(String duaEn) {
        this.duaEn = duaEn;
    }

    public String getDuaUr() {
        return duaUr;
    }

    public void setDuaUr(String duaUr) {
        this.duaUr = duaUr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleUr() {
        return titleUr;
    }

    public void setTitleUr(String titleUr) {
        this.titleUr = titleUr;
    }
}
