/*
 * Holder for one aya row: an id, the numbers surahID and surahAyaIndex, the Arabic text, a
 * transliteration, and English, Hindi, Indo, Malay and Urdu translation strings, each behind a
 * plain getter and setter. It is not Serializable.
 */
package com.dalvito.forty.rabbanas.entity;

public class QulDetailObject {

    private int id = 0;
    /**
     * surahID and surahAyaIndex both start at 0, so an object never set cannot be told apart, by
     * these numbers, from one set to 0.
     */
    private int surahID = 0;
    private int surahAyaIndex = 0;
    /**
     * Every String here starts as "", so a missing translation reads back as empty rather than
     * null.
     */
    private String ayaArabic = "";
    private String ayaTransliteration = "";
    private String ayaTransEnglish = "";
    private String ayaTransHindi = "";
    private String ayaTransIndo = "";
    private String ayaTransMalay = "";
    private String ayaTransUrdu = "";

    public String getAyaArabic() {
        return ayaArabic;
    }

    public void setAyaArabic(String ayaArabic) {
        this.ayaArabic = ayaArabic;
    }

    public String getAyaTransEnglish() {
        return ayaTransEnglish;
    }

    public void setAyaTransEnglish(String ayaTransEnglish) {
        this.ayaTransEnglish = ayaTransEnglish;
    }

    public String getAyaTransHindi() {
        return ayaTransHindi;
    }

    public void setAyaTransHindi(String ayaTransHindi) {
        this.ayaTransHindi = ayaTransHindi;
    }

    public String getAyaTransIndo() {
        return ayaTransIndo;
    }

    public void setAyaTransIndo(String ayaTransIndo) {
        this.ayaTransIndo = ayaTransIndo;
    }

    public String getAyaTransMalay() {
        return ayaTransMalay;
    }

    public void setAyaTransMalay(String ayaTransMalay) {
        this.ayaTransMalay = ayaTransMalay;
    }

    public String getAyaTransUrdu() {
        return ayaTransUrdu;
    }

    public void setAyaTransUrdu(String ayaTransUrdu) {
        this.ayaTransUrdu = ayaTransUrdu;
    }

    public String getAyaTransliteration() {
        return ayaTransliteration;
    }

    public void setAyaTransliteration(String ayaTransliteration) {
        this.ayaTransliteration = ayaTransliteration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSurahAyaIndex() {
        return surahAyaIndex;
    }

    /**
     * Stored as given with no range check, so any int, negative included, passes through.
     */
    public void setSurahAyaIndex(int surahAyaIndex) {
        this.surahAyaIndex = surahAyaIndex;
    }

    public int getSurahID() {
        return surahID;
    }

    public void setSurahID(int surahID) {
        this.surahID = surahID;
    }
}
