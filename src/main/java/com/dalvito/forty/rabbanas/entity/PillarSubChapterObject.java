/*
 * Element type of the chapterData list in PillarChapterObject, holding a description, its own
 * subChapterName and a chapterName. All three fields start as "", and the class is not
 * Serializable.
 */
package com.dalvito.forty.rabbanas.entity;

public class PillarSubChapterObject {

    private String description = "";
    private String subChapterName = "";
    private String chapterName = "";

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubChapterName() {
        return subChapterName;
    }

    public void setSubChapterName(String subChapterName) {
        this.subChapterName = subChapterName;
    }
}
