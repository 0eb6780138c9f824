/*
 * Serializable holder for one list entry, keeping an id, the Arabic text, a transliteration, and
 * enTranslation, urTranslation and enTafsir strings behind plain getters and setters.
 */
package com.dalvito.forty.rabbanas.entity;

import java.io.Serializable;

public class KursiListObject implements Serializable {

    /**
     * The defaults of 0 and "" mean a freshly built object never returns null from its getters.
     */
    private int id = 0;
    private String arabic = "";
    private String transliteration = "";
    private String enTranslation = "";
    private String urTranslation = "";
    private String enTafsir = "";

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getEnTafsir() {
        return enTafsir;
    }

    /**
     * Like every setter here, this stores the argument as given, with no null or length check.
     */
    public void setEnTafsir(String enTafsir) {
        this.enTafsir = enTafsir;
    }

    public String getEnTranslation() {
        return enTranslation;
    }

    public void setEnTranslation(String enTranslation) {
        this.enTranslation = enTranslation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public String getUrTranslation() {
        return urTranslation;
    }

    public void setUrTranslation(String urTranslation) {
        this.urTranslation = urTranslation;
    }
}
