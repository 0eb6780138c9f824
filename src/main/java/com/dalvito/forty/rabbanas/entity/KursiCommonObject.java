/*
 * Serializable pair of an id and a benefits text. id starts at 0 and benefits at "", and the
 * setters store whatever they are given, null included.
 */
package com.dalvito.forty.rabbanas.entity;

import java.io.Serializable;

public class KursiCommonObject implements Serializable {

    private int id = 0;
    private String benefits = "";

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
