/*
 * Gson target for one sales row. Each @SerializedName key, upper-case and containing spaces, maps
 * a JSON property onto a field, and getters and setters expose the fields. Every value is kept as
 * a String, including the sales and target figures, so callers must parse them before any
 * arithmetic. No constructor is declared, so the class has Java's implicit no-argument one, which
 * Gson can use to create instances.
 */
package com.zensania.cpplanner.classes;

import com.google.gson.annotations.SerializedName;

public class SalesItem {
    @SerializedName("TEAM")
    private String team;

    /**
     * Keys must match the JSON exactly, including case and spaces. If a key differs, its field is
     * left null after parsing.
     */
    @SerializedName("ZSM ID")
    private String zsmId;

    @SerializedName("ZSM")
    private String zsmName;

    @SerializedName("DFM ID")
    private String dfmId;

    @SerializedName("DFM")
    private String dfmName;

    @SerializedName("AFM ID")
    private String afmId;

    /**
     * Getter names follow the Java field rather than the key, so "AFM" is read through getAfm and
     * "ZSM" through getZsmName. The JSON mapping depends only on the annotation.
     */
    @SerializedName("AFM")
    private String afm;

    @SerializedName("SPO ID")
    private String spoId;

    @SerializedName("SPO")
    private String spo;

    @SerializedName("YEAR MONTH")
    private String yearMonth;

    @SerializedName("SALES VALUE")
    private String salesValue;

    @SerializedName("TARGET VALUE")
    private String targetValue;

    /**
     * The LM and LY values are separate inputs taken as given, and nothing here relates them to
     * SALES VALUE.
     */
    @SerializedName("LM SALE VALUE")
    private String lmSaleValue;

    @SerializedName("LY SALE VALUE")
    private String lySaleValue;

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getZsmId() {
        return zsmId;
    }

    public void setZsmId(String zsmId) {
        this.zsmId = zsmId;
    }

    public String getZsmName() {
        return zsmName;
    }

    public void setZsmName(String zsmName) {
        this.zsmName = zsmName;
    }

    public String getDfmId() {
        return dfmId;
    }

    public void setDfmId(String dfmId) {
        this.dfmId = dfmId;
    }

    public String getDfmName() {
        return dfmName;
    }

    public void setDfmName(String dfmName) {
        this.dfmName = dfmName;
    }

    public String getAfmId() {
        return afmId;
    }

    public void setAfmId(String afmId) {
        this.afmId = afmId;
    }

    public String getAfm() {
        return afm;
    }

    public void setAfm(String afm) {
        this.afm = afm;
    }

    public String getSpoId() {
        return spoId;
    }

    public void setSpoId(String spoId) {
        this.spoId = spoId;
    }

    public String getSpo() {
        return spo;
    }

    public void setSpo(String spo) {
        this.spo = spo;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getSalesValue() {
        return salesValue;
    }

    public void setSalesValue(String salesValue) {
        this.salesValue = salesValue;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public String getLmSaleValue() {
        return lmSaleValue;
    }

    public void setLmSaleValue(String lmSaleValue) {
        this.lmSaleValue = lmSaleValue;
    }

    public String getLySaleValue() {
        return lySaleValue;
    }

    public void setLySaleValue(String lySaleValue) {
        this.lySaleValue = lySaleValue;
    }
}
