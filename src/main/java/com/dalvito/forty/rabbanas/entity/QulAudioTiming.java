/*
 * Pairs a file name with an int array. Neither field has a default, so both are null until set.
 */
package com.dalvito.forty.rabbanas.entity;

public class QulAudioTiming {

    private String fileName;

    private int[] surahTimeArray;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by the caller show up here.
     */
    public int[] getSurahTimeArray() {
        return surahTimeArray;
    }

    public void setSurahTimeArray(int[] surahTimeArray) {
        this.surahTimeArray = surahTimeArray;
    }
}
