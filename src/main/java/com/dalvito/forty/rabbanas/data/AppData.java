/*
 * Static holder through which one screen leaves its current selection for the next screen to read:
 * an item, a list, an index, a mode or a title. Each setter assigns its field and each getter
 * returns it, with no copying or checking. A value must therefore be set before the screen that
 * reads it runs. Lists stay shared with the caller that passed them in. The values last only as
 * long as the process and return to their defaults when it restarts.
 */
package com.dalvito.forty.rabbanas.data;

import com.dalvito.forty.rabbanas.entity.HadithCombineObject;
import com.dalvito.forty.rabbanas.entity.KalmaObject;
import com.dalvito.forty.rabbanas.entity.KursiCommonObject;
import com.dalvito.forty.rabbanas.entity.MasnoonDuaObject;
import com.dalvito.forty.rabbanas.entity.PillarDataObject;
import com.dalvito.forty.rabbanas.entity.PillarsHomeObject;
import com.dalvito.forty.rabbanas.entity.QunootWordByWordObject;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;
import com.dalvito.forty.rabbanas.entity.RabbanaWordObject;

import java.util.List;

/**
 * In-memory store that hands the selection made on one screen to the next screen.
 */
public final class AppData {

    /**
     * Reads as null until setSelectedRabbana runs.
     */
    private static RabbanaObject selectedRabbana;
    private static RabbanaWordObject currentWord;
    /**
     * Holds the caller's list itself, so a change made through either reference is seen through
     * both.
     */
    private static List<KalmaObject> kalmas;
    /**
     * An int field that has not been set reads 0.
     */
    private static int kalmaIndex;
    /** 1 Hadith Qudsi, 2 Hadith Nawawi, 3 Hadith Parents. */
    private static int sourceType;
    private static List<HadithCombineObject> hadiths;
    /**
     * One index shared by every caller of setSelectedIndex, so each set overwrites the previous
     * one for all readers.
     */
    private static int selectedIndex;
    private static String selectedTitle;
    private static List<MasnoonDuaObject> masnoonDuas;
    private static int masnoonDuaPosition;
    private static PillarsHomeObject selectedPillar;
    private static PillarDataObject pillarDataObject;
    private static List<PillarDataObject> pillarDataList;
    private static String pillarTitle;
    private static int benefitsType;
    private static List<KursiCommonObject> benefits;
    /** 1 benefits, 2 when to recite. */
    private static int qunootMode;
    private static QunootWordByWordObject currentQunootWord;
    /**
     * Starts at 1, so a reader that runs before any set gets 1 rather than 0.
     */
    private static int qulSurahNumber = 1;

    /**
     * Private constructor: only the static members are used.
     */
    private AppData() {
    }

    public static void setSelectedRabbana(RabbanaObject rabbana) {
        selectedRabbana = rabbana;
    }

    /**
     * Returns the field that setSelectedRabbana sets; the two names differ but share one field.
     */
    public static RabbanaObject getCurrentRabbana() {
        return selectedRabbana;
    }

    public static void setCurrentWord(RabbanaWordObject word) {
        currentWord = word;
    }

    public static RabbanaWordObject getCurrentWord() {
        return currentWord;
    }

    public static void setKalmas(List<KalmaObject> list) {
        kalmas = list;
    }

    public static List<KalmaObject> getKalmas() {
        return kalmas;
    }

    public static void setKalmaIndex(int index) {
        kalmaIndex = index;
    }

    public static int getKalmaIndex() {
        return kalmaIndex;
    }

    public static void setSourceType(int type) {
        sourceType = type;
    }

    /**
     * Reads the sourceType field set by setSourceType; the field lists its values.
     */
    public static int getHadithType() {
        return sourceType;
    }

    public static void setHadiths(List<HadithCombineObject> list) {
        hadiths = list;
    }

    public static List<HadithCombineObject> getHadiths() {
        return hadiths;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setSelectedTitle(String title) {
        selectedTitle = title;
    }

    public static String getSelectedTitle() {
        return selectedTitle;
    }

    public static void setMasnoonDuas(List<MasnoonDuaObject> list) {
        masnoonDuas = list;
    }

    public static List<MasnoonDuaObject> getMasnoonDuas() {
        return masnoonDuas;
    }

    public static void setMasnoonDuaPosition(int position) {
        masnoonDuaPosition = position;
    }

    public static int getMasnoonDuaPosition() {
        return masnoonDuaPosition;
    }

    public static void setSelectedPillar(PillarsHomeObject pillar) {
        selectedPillar = pillar;
    }

    /**
     * Returns the object stored by setSelectedPillar.
     */
    public static PillarsHomeObject getPillarsHomeObject() {
        return selectedPillar;
    }

    public static void setPillarDataObject(PillarDataObject object) {
        pillarDataObject = object;
    }

    public static PillarDataObject getPillarDataObject() {
        return pillarDataObject;
    }

    public static void setPillarDataList(List<PillarDataObject> list) {
        pillarDataList = list;
    }

    public static List<PillarDataObject> getPillarDataList() {
        return pillarDataList;
    }

    public static void setPillarTitle(String title) {
        pillarTitle = title;
    }

    public static String getPillarTitle() {
        return pillarTitle;
    }

    public static void setBenefitsType(int type) {
        benefitsType = type;
    }

    /**
     * Returns the value stored by setBenefitsType.
     */
    public static int getBenefitType() {
        return benefitsType;
    }

    public static void setBenefits(List<KursiCommonObject> list) {
        benefits = list;
    }

    public static List<KursiCommonObject> getBenefits() {
        return benefits;
    }

    public static void setQunootMode(int mode) {
        qunootMode = mode;
    }

    /**
     * Returns qunootMode as stored by setQunootMode; the field lists its values.
     */
    public static int getQunootPageType() {
        return qunootMode;
    }

    public static void setCurrentQunootWord(QunootWordByWordObject word) {
        currentQunootWord = word;
    }

    /**
     * Null until setCurrentQunootWord runs.
     */
    public static QunootWordByWordObject getCurrentQunootWord() {
        return currentQunootWord;
    }

    public static void setQulSurahNumber(int number) {
        qulSurahNumber = number;
    }

    public static int getQulSurahNumber() {
        return qulSurahNumber;
    }
}
