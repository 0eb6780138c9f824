/*
 * Word entry with an id, Arabic and English text and an audio name. The constructor sets them, and
 * setters can change them later.
 */
package com.dalvito.forty.rabbanas.entity;

public class RabbanaWordObject {

    /**
     * No field has a default; the constructor stores each argument as given, so passing null
     * leaves that getter returning null.
     */
    private int id;
    private String wordArabic;
    private String wordEnglish;
    private String audio;

    public RabbanaWordObject(int id, String wordArabic, String wordEnglish, String audio) {
        this.id = id;
        this.wordArabic = wordArabic;
        this.wordEnglish = wordEnglish;
        this.audio = audio;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWordArabic() {
        return wordArabic;
    }

    public void setWordArabic(String wordArabic) {
        this.wordArabic = wordArabic;
    }

    public String getWordEnglish() {
        return wordEnglish;
    }

    public void setWordEnglish(String wordEnglish) {
        this.wordEnglish = wordEnglish;
    }
}
