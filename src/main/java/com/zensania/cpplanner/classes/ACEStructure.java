/*
 * Holds one row of a role hierarchy as ten String fields: an id and a name for each of the zsm,
 * dfm, afm and spo levels, plus smBase and teamName. The fields are filled either one at a time
 * through the setters or all at once by the ten-argument constructor. Nothing is validated or
 * defaulted, so any field that is never set stays null.
 */
package com.zensania.cpplanner.classes;

public class ACEStructure {
    String zsmId;
    String zsmName;
    String dfmId;
    String smBase;
    String dfmName;
    String afmId;
    String afmName;
    String spoId;
    String spoName;
    String teamName;

    /**
     * Leaves every field null until the setters run.
     */
    public ACEStructure() {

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

    public String getSmBase() {
        return smBase;
    }

    public void setSmBase(String smBase) {
        this.smBase = smBase;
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

    public String getAfmName() {
        return afmName;
    }

    public void setAfmName(String afmName) {
        this.afmName = afmName;
    }

    public String getSpoId() {
        return spoId;
    }

    public void setSpoId(String spoId) {
        this.spoId = spoId;
    }

    public String getSpoName() {
        return spoName;
    }

    public void setSpoName(String spoName) {
        this.spoName = spoName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * Argument order matters because all ten arguments are Strings. smBase comes fourth, between
     * dfmId and dfmName rather than beside the zsm fields, so a swapped argument still compiles
     * without error.
     */
    public ACEStructure(String zsmId, String zsmName, String dfmId, String smBase, String dfmName, String afmId, String afmName, String spoId, String spoName, String teamName) {
        this.zsmId = zsmId;
        this.zsmName = zsmName;
        this.dfmId = dfmId;
        this.smBase = smBase;
        this.dfmName = dfmName;
        this.afmId = afmId;
        this.afmName = afmName;
        this.spoId = spoId;
        this.spoName = spoName;
        this.teamName = teamName;
    }
}
