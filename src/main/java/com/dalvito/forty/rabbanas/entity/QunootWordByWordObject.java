/*
 * Holder for one word of a word-by-word listing: an id, a catID, the Arabic word, its
 * transliteration, an English translation and an audio file name, all through plain accessors. It
 * is not Serializable.
 */
package com.dalvito.forty.rabbanas.entity;

public class QunootWordByWordObject {

    private int id = 0;
    /**
     * catID starts at 0 like id. Nothing in this class links it to another object; it is only
     * stored and returned.
     */
    private int catID = 0;
    private String arabic = "";
    private String transliteration = "";
    private String engTranslation = "";
    private String audioFile = "";

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public int getCatID() {
        return catID;
    }

    public void setCatID(int catID) {
        this.catID = catID;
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

    public String getTransliteration() {
        return transliteration;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

}
