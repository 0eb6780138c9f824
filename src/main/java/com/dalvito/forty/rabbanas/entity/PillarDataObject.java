/*
 * Serializable flat record for one section: an id, a header title, chapter and sub-chapter names,
 * and a description, all exposed through plain accessors.
 */
package com.dalvito.forty.rabbanas.entity;

import java.io.Serializable;

public class PillarDataObject implements Serializable {

    /**
     * Fields start as 0 and "". Unlike PillarSubChapterObject, this class also keeps an id and a
     * headerTitle and implements Serializable.
     */
    private int id = 0;
    private String headerTitle = "";
    private String chapterName = "";
    private String chapterSubName = "";
    private String description = "";



    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterSubName() {
        return chapterSubName;
    }

    public void setChapterSubName(String chapterSubName) {
        this.chapterSubName = chapterSubName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


}
