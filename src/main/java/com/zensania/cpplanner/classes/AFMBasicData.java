/*
 * Holds the basic record of one afm: its id, password, name, team and base, plus the dfmID and
 * zsmID of the records it is tied to. The fields are plain Strings with package access, so classes
 * in the same package can read them directly as well as through the getters.
 */
package com.zensania.cpplanner.classes;

public class AFMBasicData {
    String afmID;
    String afmPassword;
    String afmName;
    String afmTeam;
    String afmBase;
    String dfmID;
    String zsmID;

    /**
     * Leaves every field null until the setters are called.
     */
    public AFMBasicData() {
    }

    public String getAfmID() {
        return afmID;
    }

    public void setAfmID(String afmID) {
        this.afmID = afmID;
    }

    public String getAfmPassword() {
        return afmPassword;
    }

    public void setAfmPassword(String afmPassword) {
        this.afmPassword = afmPassword;
    }

    public String getAfmName() {
        return afmName;
    }

    public void setAfmName(String afmName) {
        this.afmName = afmName;
    }

    public String getAfmTeam() {
        return afmTeam;
    }

    public void setAfmTeam(String afmTeam) {
        this.afmTeam = afmTeam;
    }

    public String getAfmBase() {
        return afmBase;
    }

    public void setAfmBase(String afmBase) {
        this.afmBase = afmBase;
    }

    public String getDfmID() {
        return dfmID;
    }

    public void setDfmID(String dfmID) {
        this.dfmID = dfmID;
    }

    public String getZsmID() {
        return zsmID;
    }

    public void setZsmID(String zsmID) {
        this.zsmID = zsmID;
    }

    /**
     * All seven arguments are Strings, so their order is checked only by position: afmID,
     * afmPassword, afmName, afmTeam, afmBase, dfmID, zsmID.
     */
    public AFMBasicData(String afmID, String afmPassword, String afmName, String afmTeam, String afmBase, String dfmID, String zsmID) {
        this.afmID = afmID;
        this.afmPassword = afmPassword;
        this.afmName = afmName;
        this.afmTeam = afmTeam;
        this.afmBase = afmBase;
        this.dfmID = dfmID;
        this.zsmID = zsmID;
    }
}
