/*
 * Turns JSON array text into lists of the app's entity objects, with one static method per entity
 * type and no state shared between them. Every method takes the same path. An empty string yields
 * an empty list. Otherwise the text is parsed as a JSONArray and each element is read as an
 * object. Its named keys are fetched as strings, numeric ones are converted with Integer.parseInt,
 * and the filled entity is appended in array order. A JSONException is caught and printed; only
 * parseRabbanaList then discards what it has built, while the others return the items parsed
 * before the failure.
 */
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
 * Holds only static methods, so callers use it without creating an instance; each call builds and
 * returns a new ArrayList that the caller owns.
 */
public class JsonListParser {
    /**
     * Reads eleven keys per element, all required: getString throws JSONException for a missing
     * key, which ends the whole parse. dua_id and dua_parts must hold decimal integer text,
     * otherwise Integer.parseInt throws NumberFormatException, which the catch below does not
     * handle, so it reaches the caller.
     */
    public static List<RabbanaObject> parseRabbanaList(String jsonStr) {
        List<RabbanaObject> rabbanaList = new ArrayList<>();
        // A null argument throws NullPointerException here, while an empty string skips parsing
        // and returns the empty list.
        if(jsonStr.length() > 0) {
            try {
                // The constructor throws JSONException when the text is not a JSON array, for
                // example a single object such as {}; the catch then leaves the list empty.
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    RabbanaObject item = new RabbanaObject();
                    // getJSONObject throws JSONException if an element is not an object, such as a
                    // bare string or number inside the array.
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

                    item.setDuaID(Integer.parseInt(dua_id));
                    item.setDuaTitle(dua_title);
                    item.setDuaArabic(dua_arabic);
                    item.setDuaTransliteration(dua_transliteration);
                    item.setEnglishTranslation(english_translation);
                    item.setTranslationByParts(translation_by_parts);
                    item.setUrduTranslation(urdu_translation);
                    item.setAdditionalInfo(additional_info);
                    item.setReference(reference);
                    item.setAudioName(audioName);
                    item.setDua_parts(Integer.parseInt(dua_parts));

                    // The item is added only after every field is set, so a failure partway
                    // through an element never leaves a half-filled object in the list.
                    rabbanaList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing makes the result all-or-nothing. For an array of three elements where
                // the third lacks reference, the two items already built are dropped and an empty
                // list is returned, so callers cannot tell a malformed document from an empty one.
                rabbanaList.clear();
            }
        }
        return rabbanaList;
    }

    /**
     * Requires _id, title_en, hadith_ar and hadith_en. Unlike those, the two reference keys are
     * optional and default to an empty string when absent. On a JSONException the list is not
     * cleared, so items from elements before the failing one are returned.
     */
    public static List<HadithCombineObject> parseHadithCombineList(String jsonStr) {
        List<HadithCombineObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    HadithCombineObject item = new HadithCombineObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String _id = jObj.getString("_id");
                    String title_en = jObj.getString("title_en");
                    String hadith_ar = jObj.getString("hadith_ar");
                    String hadith_en = jObj.getString("hadith_en");
                    String reference_ar = "";
                    // The has() check guards getString, which would otherwise throw for a missing
                    // key and stop the whole parse.
                    if (jObj.has("reference_ar")) reference_ar = jObj.getString("reference_ar");
                    String reference_en = "";
                    if (jObj.has("reference_en")) reference_en = jObj.getString("reference_en");

                    item.setId(Integer.parseInt(_id));
                    item.setTitle(title_en);
                    item.setHadithAr(hadith_ar);
                    item.setHadithEn(hadith_en);
                    item.setReferenceAr(reference_ar);
                    item.setReferenceEn(reference_en);

                    items.add(item);
                }
            } catch (JSONException e) {
                // Example: with five elements where the fourth lacks title_en, the first three
                // items are returned and the fifth is never read.
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * All eight keys are required. The audio key here is audioName in camel case, not audio_name
     * as in parseRabbanaList, so the two JSON formats are not interchangeable.
     */
    public static List<KalmaObject> parseKalmaList(String jsonStr) {
        List<KalmaObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KalmaObject item = new KalmaObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String title = jObj.getString("title");
                    String eng_translation = jObj.getString("eng_translation");
                    String meaning = jObj.getString("meaning");
                    String transliteration = jObj.getString("transliteration");
                    String urdu_translation = jObj.getString("urdu_translation");
                    String audioName = jObj.getString("audioName");

                    // id must be integer text; a NumberFormatException is not a JSONException and
                    // escapes this method uncaught.
                    item.setId(Integer.parseInt(id));
                    item.setArabic(arabic);
                    item.setEngTranslation(eng_translation);
                    item.setMeaning(meaning);
                    item.setTransliteration(transliteration);
                    item.setUrduTranslation(urdu_translation);
                    item.setTitle(title);
                    item.setAudioName(audioName);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Reads only id and benefits from each element; any other keys in the object are ignored.
     */
    public static List<KursiCommonObject> parseKursiCommonList(String jsonStr) {
        List<KursiCommonObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KursiCommonObject item = new KursiCommonObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String benefits = jObj.getString("benefits");

                    item.setId(Integer.parseInt(id));
                    item.setBenefits(benefits);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Same shape as parseKursiCommonList but keeps arabic instead of benefits.
     */
    public static List<KursiTajweedObject> parseKursiTajweedList(String jsonStr) {
        List<KursiTajweedObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KursiTajweedObject item = new KursiTajweedObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");

                    item.setId(Integer.parseInt(id));
                    item.setArabic(arabic);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Six required keys per element, all stored as text except id; a missing key ends the parse
     * and returns the items collected so far.
     */
    public static List<KursiListObject> parseKursiList(String jsonStr) {
        List<KursiListObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KursiListObject item = new KursiListObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String enTafsir = jObj.getString("enTafsir");
                    String enTranslation = jObj.getString("enTranslation");
                    String urTranslation = jObj.getString("urTranslation");
                    String transliteration = jObj.getString("transliteration");

                    item.setId(Integer.parseInt(id));
                    item.setArabic(arabic);
                    item.setEnTafsir(enTafsir);
                    item.setEnTranslation(enTranslation);
                    item.setUrTranslation(urTranslation);
                    item.setTransliteration(transliteration);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * The id comes from dua_id and the titles from dua_title_eng and dua_title_urdu.
     * english_translation goes to setDuaEn and urdu_translation to setDuaUr, so the read order and
     * the set order differ, but each value still reaches its matching setter.
     */
    public static List<MasnoonDuaObject> parseMasnoonDuaList(String jsonStr) {
        List<MasnoonDuaObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    MasnoonDuaObject item = new MasnoonDuaObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("dua_id");
                    String title_eng = jObj.getString("dua_title_eng");
                    String title_urdu = jObj.getString("dua_title_urdu");
                    String dua_arabic = jObj.getString("dua_arabic");
                    String urdu_translation = jObj.getString("urdu_translation");
                    String english_translation = jObj.getString("english_translation");

                    item.setId(Integer.parseInt(id));
                    item.setTitleEn(title_eng);
                    item.setTitleUr(title_urdu);
                    item.setDuaAr(dua_arabic);
                    item.setDuaEn(english_translation);
                    item.setDuaUr(urdu_translation);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Parses two levels: each chapter object must carry an id, a title and a chapterData array,
     * and each object in that array needs chapterName, subChapterName and description.
     */
    public static List<PillarChapterObject> parsePillarChapterList(String jsonStr) {
        List<PillarChapterObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    PillarChapterObject item = new PillarChapterObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String title = jObj.getString("title");
                    JSONArray chapterDataArray = jObj.getJSONArray("chapterData");
                    // A fresh list per chapter keeps the sub-chapters of different chapters apart;
                    // its order follows chapterData.
                    ArrayList<PillarSubChapterObject> subChaptersList = new ArrayList<>();
                    for (int j = 0; j < chapterDataArray.length(); j++) {
                        PillarSubChapterObject sub = new PillarSubChapterObject();
                        JSONObject chapterDataObj = chapterDataArray.getJSONObject(j);
                        String chapterName = chapterDataObj.getString("chapterName");
                        String subChapterName = chapterDataObj.getString("subChapterName");
                        String description = chapterDataObj.getString("description");

                        sub.setChapterName(chapterName);
                        sub.setSubChapterName(subChapterName);
                        sub.setDescription(description);

                        subChaptersList.add(sub);
                    }

                    // The chapter is filled only after its whole chapterData loop succeeds. A bad
                    // sub-chapter therefore drops that chapter along with every later one, while
                    // earlier chapters stay in the returned list.
                    item.setId(Integer.parseInt(id));
                    item.setTitle(title);
                    item.setChapterData(subChaptersList);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Takes the record id from _id and converts three fields to integers: _id, surrah_id and
     * surrah_aya_index. The remaining seven keys (the Arabic text, five translations and the
     * transliteration) are stored as strings.
     */
    public static List<QulDetailObject> parseQulDetailList(String jsonStr) {
        List<QulDetailObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QulDetailObject item = new QulDetailObject();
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

                    item.setId(Integer.parseInt(id));
                    item.setSurahID(Integer.parseInt(surrah_id));
                    // Example: surrah_aya_index "7" becomes 7, while "7.0" throws
                    // NumberFormatException out of the method.
                    item.setSurahAyaIndex(Integer.parseInt(surrah_aya_index));
                    item.setAyaArabic(aya_arabic);
                    item.setAyaTransEnglish(aya_trans_english);
                    item.setAyaTransHindi(aya_trans_hindi);
                    item.setAyaTransIndo(aya_trans_indo);
                    item.setAyaTransMalay(aya_trans_malay);
                    item.setAyaTransUrdu(aya_trans_urdu);
                    item.setAyaTransliteration(aya_transliteration);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * The keys are the plural engTranslations and urduTranslations, which differ from the singular
     * engTranslation read by parseQunootWordByWordList.
     */
    public static List<QunootDetailObject> parseQunootDetailList(String jsonStr) {
        List<QunootDetailObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QunootDetailObject item = new QunootDetailObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String engTranslations = jObj.getString("engTranslations");
                    String urduTranslations = jObj.getString("urduTranslations");
                    String transliteration = jObj.getString("transliteration");

                    item.setId(Integer.parseInt(id));
                    item.setArabic(arabic);
                    item.setEngTranslations(engTranslations);
                    item.setUrduTranslations(urduTranslations);
                    item.setTransliteration(transliteration);

                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Each word carries an integer cat_id besides its id. Both are parsed with Integer.parseInt,
     * so non-numeric text in either throws NumberFormatException out of the method.
     */
    public static List<QunootWordByWordObject> parseQunootWordByWordList(String jsonStr) {
        List<QunootWordByWordObject> items = new ArrayList<>();
        if(jsonStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QunootWordByWordObject item = new QunootWordByWordObject();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String id = jObj.getString("id");
                    String arabic = jObj.getString("arabic");
                    String audioFile = jObj.getString("audioFile");
                    String cat_id = jObj.getString("cat_id");
                    String engTranslation = jObj.getString("engTranslation");
                    String transliteration = jObj.getString("transliteration");

                    item.setId(Integer.parseInt(id));
                    item.setArabic(arabic);
                    item.setAudioFile(audioFile);
                    item.setCatID(Integer.parseInt(cat_id));
                    item.setEngTranslation(engTranslation);
                    item.setTransliteration(transliteration);
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
