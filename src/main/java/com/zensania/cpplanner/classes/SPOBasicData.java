/*
 * Holds one person's basic record: ID, password, name, team, base, and the three IDs afmID, dfmID
 * and zsmID. Every field is a String that is stored and returned unchanged. The fields are
 * package-private, so same-package code can reach them without the accessors.
 */
package com.zensania.cpplanner.classes;

public class SPOBasicData {
    String spoID, spoPassword, spoName, spoTeam, spoBase, afmID, dfmID, zsmID;

    public String getSpoID() {
        return spoID;
    }

    public void setSpoID(String spoID) {
        this.spoID = spoID;
    }

    public String getSpoPassword() {
        return spoPassword;
    }

    public void setSpoPassword(String spoPassword) {
        this.spoPassword = spoPassword;
    }

    public String getSpoName() {
        return spoName;
    }

    public void setSpoName(String spoName) {
        this.spoName = spoName;
    }

    public String getSpoTeam() {
        return spoTeam;
    }

    public void setSpoTeam(String spoTeam) {
        this.spoTeam = spoTeam;
    }

    public String getSpoBase() {
        return spoBase;
    }

    public void setSpoBase(String spoBase) {
        this.spoBase = spoBase;
    }

    public String getAfmID() {
        return afmID;
    }

    public void setAfmID(String afmID) {
        this.afmID = afmID;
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
     * Leaves all eight fields null so they can be filled through the setters.
     */
    public SPOBasicData() {
    }

    /**
     * Argument order matches field order. All arguments are Strings, so a swap compiles without
     * any warning.
     */
    public SPOBasicData(String spoID, String spoPassword, String spoName, String spoTeam, String spoBase, String afmID, String dfmID, String zsmID) {
        this.spoID = spoID;
        this.spoPassword = spoPassword;
        this.spoName = spoName;
        this.spoTeam = spoTeam;
        this.spoBase = spoBase;
        this.afmID = afmID;
        this.dfmID = dfmID;
        this.zsmID = zsmID;
    }
}
