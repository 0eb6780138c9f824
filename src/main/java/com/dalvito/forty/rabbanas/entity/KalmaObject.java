/*
 * Serializable holder for one kalma entry: its Arabic text, transliteration, English and Urdu
 * translations, a meaning, a title and an audio name, all set and read through plain accessors.
 */
package com.dalvito.forty.rabbanas.entity;

import java.io.Serializable;

public class KalmaObject implements Serializable {
    /**
     * id is 0 and each String is "" until set, so a partly filled object still returns non-null
     * text.
     */
    private int id = 0;
    private String meaning = "";
    private String arabic = "";
    private String title = "";
    private String transliteration = "";
    private String engTranslation = "";
    private String urduTranslation = "";
    /**
     * Only the name is stored; nothing in this class opens or checks the audio it refers to.
     */
    private String audioName = "";

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getEngTranslation() {
        return engTranslation;
    }

    public void setEngTranslation(String engTranslation) {
        this.engTranslation = engTranslation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public String getUrduTranslation() {
        return urduTranslation;
    }

    public void setUrduTranslation(String urduTranslation) {
        this.urduTranslation = urduTranslation;
    }
}
