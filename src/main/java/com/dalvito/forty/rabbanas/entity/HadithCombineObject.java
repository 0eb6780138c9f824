/*
 * Serializable holder for one hadith entry: an id, a title, and hadithAr/hadithEn and
 * referenceAr/referenceEn strings, each reached through plain getters and setters with no checks.
 */
package com.dalvito.forty.rabbanas.entity;

import java.io.Serializable;

public class HadithCombineObject implements Serializable {

    /**
     * Every String field starts as "", so its getter returns empty text rather than null until a
     * setter is passed null.
     */
    private int id = 0;
    private String title = "";
    private String hadithAr = "";
    private String hadithEn = "";
    private String referenceAr = "";
    private String referenceEn = "";

    public String getHadithAr() {
        return hadithAr;
    }

    public String getHadithEn() {
        return hadithEn;
    }

    public int getId() {
        return id;
    }

    public String getReferenceAr() {
        return referenceAr;
    }

    public void setReferenceAr(String referenceAr) {
        this.referenceAr = referenceAr;
    }

    public String getReferenceEn() {
        return referenceEn;
    }

    public void setReferenceEn(String referenceEn) {
        this.referenceEn = referenceEn;
    }

    public String getTitle() {
        return title;
    }

    public void setHadithAr(String hadithAr) {
        this.hadithAr = hadithAr;
    }

    public void setHadithEn(String hadithEn) {
        this.hadithEn = hadithEn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
