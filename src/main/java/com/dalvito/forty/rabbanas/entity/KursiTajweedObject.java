/*
 * Plain pair of an id and Arabic text. Unlike KursiCommonObject and KursiListObject, it is not
 * Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package com.dalvito.forty.rabbanas.entity;

public class KursiTajweedObject {

    private int id = 0;
    private String arabic = "";

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
