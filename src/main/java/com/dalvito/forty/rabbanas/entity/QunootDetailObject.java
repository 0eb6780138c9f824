/*
 * Holder for one qunoot entry with an id, Arabic text, a transliteration, and engTranslations and
 * urduTranslations strings; it is not Serializable.
 */
package com.dalvito.forty.rabbanas.entity;

public class QunootDetailObject {

    /**
     * Fields start as 0 and "", and every setter stores its argument as given, null included.
     */
    private int id = 0;
    private String arabic = "";
    private String engTranslations = "";
    private String urduTranslations = "";
    private String transliteration = "";

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getEngTranslations() {
        return engTranslations;
    }

    public void setEngTranslations(String engTranslations) {
        this.engTranslations = engTranslations;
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

    public String getUrduTranslations() {
        return urduTranslations;
    }

    public void setUrduTranslations(String urduTranslations) {
        this.urduTranslations = urduTranslations;
    }
}
