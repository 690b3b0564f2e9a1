/*
 * A plain holder whose only derived value is getPercent; every other member just stores and
 * returns a field. Other classes compare entries by id and read star, score and remind as the
 * user's progress.
 */
package com.mivavo.learningkorean.entry;

import com.google.android.gms.ads.nativead.NativeAd;
import com.mivavo.learningkorean.common.Def;

import java.io.Serializable;

/**
 * One category, phrase or native-ad row. It travels in intents and fragment arguments, so the ad
 * is transient.
 */
public class GeneralEntry implements Serializable {
    /**
     * Used to match entries across copies, for example to check a listening answer, since
     * serialized copies are different objects.
     */
    private int id;
    private String title;
    private String translate;
    private String pinyin;
    private String mp3;
    private String icon;
    /**
     * The speaking rating, 0 to 5 when set by PracticePhraseActivity.getStar.
     */
    private int star;
    /**
     * A category's test score, kept between 0 and Def.NUMBER_SCORE_MAX by
     * TestActivity.updateScore.
     */
    private int score;
    private int type;
    private boolean remind;
    private boolean showTranslate;
    /**
     * Skipped by serialization, so a copy taken from an intent or bundle has no ad.
     */
    private transient NativeAd unifiedNativeAd;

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

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * The test score as a share of Def.NUMBER_SCORE_MAX, in percent.
     */
    public int getPercent() {
        // Multiplying first keeps precision in integer math. A score of 1 out of a max of 3 gives
        // 100 / 3 = 33, where dividing first would give 0.
        return score * 100 / Def.NUMBER_SCORE_MAX;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isShowTranslate() {
        return showTranslate;
    }

    public void setShowTranslate(boolean showTranslate) {
        this.showTranslate = showTranslate;
    }

    public NativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(NativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
