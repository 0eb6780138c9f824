/*
 * Chapter holding an id, a title and an ordered list of PillarSubChapterObject entries; it is not
 * Serializable.
 */
package com.dalvito.forty.rabbanas.entity;

import java.util.ArrayList;

public class PillarChapterObject {

    private int id = 0;
    private String title = "";
    /**
     * getChapterData returns this same list, so a caller that adds to it changes the chapter.
     * setChapterData swaps the reference and accepts null.
     */
    private ArrayList<PillarSubChapterObject> chapterData = new ArrayList<>();

    public ArrayList<PillarSubChapterObject> getChapterData() {
        return chapterData;
    }

    public void setChapterData(ArrayList<PillarSubChapterObject> chapterData) {
        this.chapterData = chapterData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
