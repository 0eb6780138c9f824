/*
 * One rabbana dua: an id, a part count, its title, Arabic text, transliteration, English and Urdu
 * translations, a translationByParts string, extra info, a reference and an audio name.
 * RabbanaHomeActivity gets a list of these from JsonListParser.parseRabbanaList and shows them
 * through RabbanaAdapter. It passes the tapped one to AppData before starting
 * RabbanaDetailActivity. The class is not Serializable, so it cannot be sent as a Serializable
 * Intent extra.
 */
package com.dalvito.forty.rabbanas.entity;

public class RabbanaObject {

    private int duaID = 0;
    /**
     * dua_parts and translationByParts are separate fields, and nothing here checks that the count
     * matches the text.
     */
    private int dua_parts = 0;
    private String duaTitle = "";
    private String duaArabic = "";
    private String duaTransliteration = "";
    private String englishTranslation = "";
    private String translationByParts = "";
    private String urduTranslation = "";
    /**
     * All String fields start as "", so reading an unset field gives empty text, not null.
     */
    private String additionalInfo = "";
    private String reference = "";
    private String audioName = "";

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getDuaArabic() {
        return duaArabic;
    }

    public void setDuaArabic(String duaArabic) {
        this.duaArabic = duaArabic;
    }

    public int getDuaID() {
        return duaID;
    }

    public void setDuaID(int duaID) {
        this.duaID = duaID;
    }

    public String getDuaTitle() {
        return duaTitle;
    }

    public void setDuaTitle(String duaTitle) {
        this.duaTitle = duaTitle;
    }

    public String getDuaTransliteration() {
        return duaTransliteration;
    }

    public void setDuaTransliteration(String duaTransliteration) {
        this.duaTransliteration = duaTransliteration;
    }

    public int getDua_parts() {
        return dua_parts;
    }

    public void setDua_parts(int dua_parts) {
        this.dua_parts = dua_parts;
    }

    public String getEnglishTranslation() {
        return englishTranslation;
    }

    public void setEnglishTranslation(String englishTranslation) {
        this.englishTranslation = englishTranslation;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTranslationByParts() {
        return translationByParts;
    }

    public void setTranslationByParts(String translationByParts) {
        this.translationByParts = translationByParts;
    }

    public String getUrduTranslation() {
        return urduTranslation;
    }

    public void setUrduTranslation(String urduTranslation) {
        this.urduTranslation = urduTranslation;
    }
}
