package com.dalvito.forty.rabbanas.parser;

import com.dalvito.forty.rabbanas.entity.HadithCombineObject;
import com.dalvito.forty.rabbanas.entity.KalmaObject;
import com.dalvito.forty.rabbanas.entity.KursiCommonObject;
import com.dalvito.forty.rabbanas.entity.KursiListObject;
import com.dalvito.forty.rabbanas.entity.KursiTajweedObject;
import com.dalvito.forty.rabbanas.entity.MasnoonDuaObject;
import com.dalvito.forty.rabbanas.entity.PillarChapterObject;
import com.dalvito.forty.rabbanas.entity.PillarSubChapterObject;
import com.dalvito.forty.rabbanas.entity.QulDetailObject;
import com.dalvito.forty.rabbanas.entity.QunootDetailObject;
import com.dalvito.forty.rabbanas.entity.QunootWordByWordObject;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON array text into lists of entity objects, one static method per entity type. Each
 * method returns a new list, possibly empty, and never null. A null argument throws
 * NullPointerException at the length check.
 */
public class JsonListParser {
    /**
     * Each array element must be an object with all eleven keys. dua_id and dua_parts must hold
     * decimal integer text.
     */
    public static List<RabbanaObject> parseRabbanaList(String jsonStr) {
        List<RabbanaObject> rabbanaList = new ArrayList<>();
        // An empty string skips parsing and yields an empty list. Whitespace-only text still
        // reaches the JSONArray constructor, where it fails and is caught.
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    RabbanaObject ro = new RabbanaObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String dua_id = jObj.getString("dua_id");
                    String dua_title = jObj.getString("dua_title");
                    String dua_arabic = jObj.getString("dua_arabic");
                    String dua_transliteration = jObj.getString("dua_transliteration");
                    String english_translation = jObj.getString("english_translation");
                    String translation_by_parts = jObj.getString("translation_by_parts");
                    String urdu_translation = jObj.getString("urdu_translation");
                    String additional_info = jObj.getString("additional_info");
                    String reference = jObj.getString("reference");
                    String audioName = jObj.getString("audio_name");
                    String dua_parts = jObj.getString("dua_parts");

                    // Integer.parseInt throws NumberFormatException, which is not a JSONException,
                    // so a non-numeric id leaves this method instead of being caught below.
                    ro.setDuaID(Integer.parseInt(dua_id));
                    ro.setDuaTitle(dua_title);
                    ro.setDuaArabic(dua_arabic);
                    ro.setDuaTransliteration(dua_transliteration);
                    ro.setEnglishTranslation(english_translation);
                    ro.setTranslationByParts(translation_by_parts);
                    ro.setUrduTranslation(urdu_translation);
                    ro.setAdditionalInfo(additional_info);
                    ro.setReference(reference);
                    ro.setAudioName(audioName);
                    ro.setDua_parts(Integer.parseInt(dua_parts));

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Dropping entries already added keeps this result all-or-nothing. The other
                // parsers here keep a partial list instead.
                rabbanaList.clear();
            }
        }
        return rabbanaList;
    }

    /**
     * Entries need _id, title_en, hadith_ar and hadith_en. The two reference keys are optional.
     */
    public static List<HadithCombineObject> parseHadithCombineList(String jsonStr) {
        List<HadithCombineObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    HadithCombineObject ro = new HadithCombineObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String _id = jObj.getString("_id");
                    String title_en = jObj.getString("title_en");
                    String hadith_ar = jObj.getString("hadith_ar");
                    String hadith_en = jObj.getString("hadith_en");
                    // A missing reference key keeps this empty-string default rather than failing
                    // the entry.
                    String reference_ar = "";
                    if (jObj.has("reference_ar")) reference_ar = jObj.getString("reference_ar");
                    String reference_en = "";
                    if (jObj.has("reference_en")) reference_en = jObj.getString("reference_en");

                    ro.setId(Integer.parseInt(_id));
                    ro.setTitle(title_en);
                    ro.setHadithAr(hadith_ar);
                    ro.setHadithEn(hadith_en);
                    ro.setReferenceAr(reference_ar);
                    ro.setReferenceEn(reference_en);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                // Entries parsed before the failing element stay in the returned list, and the
                // parsers below do the same.
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * The audio key is camelCase audioName here, unlike audio_name in parseRabbanaList. Every key
     * is required, and id must be integer text.
     */
    public static List<KalmaObject> parseKalmaList(String jsonStr) {
        List<KalmaObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KalmaObject ro = new KalmaObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String title = jObj.getString("title");
                    String eng_translation = jObj.getString("eng_translation");
                    String meaning = jObj.getString("meaning");
                    String transliteration = jObj.getString("transliteration");
                    String urdu_translation = jObj.getString("urdu_translation");
                    String audioName = jObj.getString("audioName");

                    ro.setId(Integer.parseInt(id));
                    ro.setArabic(arabic);
                    ro.setEngTranslation(eng_translation);
                    ro.setMeaning(meaning);
                    ro.setTransliteration(transliteration);
                    ro.setUrduTranslation(urdu_translation);
                    ro.setTitle(title);
                    ro.setAudioName(audioName);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * Each object needs id and benefits, and id must parse as an int.
     */
    public static List<KursiCommonObject> parseKursiCommonList(String jsonStr) {
        List<KursiCommonObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KursiCommonObject ro = new KursiCommonObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String benefits = jObj.getString("benefits");

                    ro.setId(Integer.parseInt(id));
                    ro.setBenefits(benefits);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * Each object needs id and arabic.
     */
    public static List<KursiTajweedObject> parseKursiTajweedList(String jsonStr) {
        List<KursiTajweedObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KursiTajweedObject ro = new KursiTajweedObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");

                    ro.setId(Integer.parseInt(id));
                    ro.setArabic(arabic);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * All six keys, including enTafsir, are required in every object.
     */
    public static List<KursiListObject> parseKursiList(String jsonStr) {
        List<KursiListObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KursiListObject ro = new KursiListObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String enTafsir = jObj.getString("enTafsir");
                    String enTranslation = jObj.getString("enTranslation");
                    String urTranslation = jObj.getString("urTranslation");
                    String transliteration = jObj.getString("transliteration");

                    ro.setId(Integer.parseInt(id));
                    ro.setArabic(arabic);
                    ro.setEnTafsir(enTafsir);
                    ro.setEnTranslation(enTranslation);
                    ro.setUrTranslation(urTranslation);
                    ro.setTransliteration(transliteration);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * The id comes from the dua_id key. English and Urdu translations go to setDuaEn and setDuaUr,
     * in the opposite order from how they are read.
     */
    public static List<MasnoonDuaObject> parseMasnoonDuaList(String jsonStr) {
        List<MasnoonDuaObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    MasnoonDuaObject ro = new MasnoonDuaObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("dua_id");
                    String title_eng = jObj.getString("dua_title_eng");
                    String title_urdu = jObj.getString("dua_title_urdu");
                    String dua_arabic = jObj.getString("dua_arabic");
                    String urdu_translation = jObj.getString("urdu_translation");
                    String english_translation = jObj.getString("english_translation");

                    ro.setId(Integer.parseInt(id));
                    ro.setTitleEn(title_eng);
                    ro.setTitleUr(title_urdu);
                    ro.setDuaAr(dua_arabic);
                    ro.setDuaEn(english_translation);
                    ro.setDuaUr(urdu_translation);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * Each chapter must hold a nested chapterData array. A chapter without it throws, which stops
     * the whole parse and keeps only earlier chapters.
     */
    public static List<PillarChapterObject> parsePillarChapterList(String jsonStr) {
        List<PillarChapterObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    PillarChapterObject ro = new PillarChapterObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String title = jObj.getString("title");
                    JSONArray jsonArray2 = jObj.getJSONArray("chapterData");
                    // A fresh list for each chapter, so chapters never share sub-chapters. An
                    // empty chapterData array gives an empty list.
                    ArrayList<PillarSubChapterObject> subChaptersList = new ArrayList<>();
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        PillarSubChapterObject sub = new PillarSubChapterObject();
                        JSONObject jObj2 = jsonArray2.getJSONObject(j);
                        String chapterName = jObj2.getString("chapterName");
                        String subChapterName = jObj2.getString("subChapterName");
                        String description = jObj2.getString("description");

                        sub.setChapterName(chapterName);
                        sub.setSubChapterName(subChapterName);
                        sub.setDescription(description);

                        subChaptersList.add(sub);
                    }

                    // The id is parsed only after all sub-chapters are read, so a bad id still
                    // discards that chapter's sub-chapters.
                    ro.setId(Integer.parseInt(id));
                    ro.setTitle(title);
                    ro.setChapterData(subChaptersList);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * The id key is _id. surrah_id and surrah_aya_index must also be integer text, since all three
     * go through Integer.parseInt.
     */
    public static List<QulDetailObject> parseQulDetailList(String jsonStr) {
        List<QulDetailObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QulDetailObject ro = new QulDetailObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("_id");
                    String surrah_id = jObj.getString("surrah_id");
                    String surrah_aya_index = jObj.getString("surrah_aya_index");
                    String aya_arabic = jObj.getString("aya_arabic");
                    String aya_trans_english = jObj.getString("aya_trans_english");
                    String aya_trans_hindi = jObj.getString("aya_trans_hindi");
                    String aya_trans_indo = jObj.getString("aya_trans_indo");
                    String aya_trans_malay = jObj.getString("aya_trans_malay");
                    String aya_trans_urdu = jObj.getString("aya_trans_urdu");
                    String aya_transliteration = jObj.getString("aya_transliteration");

                    ro.setId(Integer.parseInt(id));
                    ro.setSurahID(Integer.parseInt(surrah_id));
                    ro.setSurahAyaIndex(Integer.parseInt(surrah_aya_index));
                    ro.setAyaArabic(aya_arabic);
                    ro.setAyaTransEnglish(aya_trans_english);
                    ro.setAyaTransHindi(aya_trans_hindi);
                    ro.setAyaTransIndo(aya_trans_indo);
                    ro.setAyaTransMalay(aya_trans_malay);
                    ro.setAyaTransUrdu(aya_trans_urdu);
                    ro.setAyaTransliteration(aya_transliteration);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * The translation keys are plural here: engTranslations and urduTranslations.
     */
    public static List<QunootDetailObject> parseQunootDetailList(String jsonStr) {
        List<QunootDetailObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QunootDetailObject ro = new QunootDetailObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String engTranslations = jObj.getString("engTranslations");
                    String urduTranslations = jObj.getString("urduTranslations");
                    String transliteration = jObj.getString("transliteration");

                    ro.setId(Integer.parseInt(id));
                    ro.setArabic(arabic);
                    ro.setEngTranslations(engTranslations);
                    ro.setUrduTranslations(urduTranslations);
                    ro.setTransliteration(transliteration);

                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }

    /**
     * cat_id is parsed as an int along with id. If either is non-numeric, NumberFormatException
     * leaves this method.
     */
    public static List<QunootWordByWordObject> parseQunootWordByWordList(String jsonStr) {
        List<QunootWordByWordObject> rabbanaList = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QunootWordByWordObject ro = new QunootWordByWordObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String audioFile = jObj.getString("audioFile");
                    String cat_id = jObj.getString("cat_id");
                    String engTranslation = jObj.getString("engTranslation");
                    String transliteration = jObj.getString("transliteration");

                    ro.setId(Integer.parseInt(id));
                    ro.setArabic(arabic);
                    ro.setAudioFile(audioFile);
                    ro.setCatID(Integer.parseInt(cat_id));
                    ro.setEngTranslation(engTranslation);
                    ro.setTransliteration(transliteration);
                    rabbanaList.add(ro);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rabbanaList;
    }
}
