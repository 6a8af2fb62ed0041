/*
 * Holds the basic record of one dfm: its id, password, name, team and base, plus the zsmID it is
 * tied to. It has the same shape as AFMBasicData without the dfmID link. Like that class, it keeps
 * all values as package-visible Strings with no checks, and every field is null until set.
 */
package com.zensania.cpplanner.classes;

public class DFMBasicData {
    String dfmID;
    String dfmPassword;
    String dfmName;
    String dfmTeam;
    String dfmBase;
    String zsmID;

    public DFMBasicData() {
    }

    public String getDfmID() {
        return dfmID;
    }

    public void setDfmID(String dfmID) {
        this.dfmID = dfmID;
    }

    public String getDfmPassword() {
        return dfmPassword;
    }

    public void setDfmPassword(String dfmPassword) {
        this.dfmPassword = dfmPassword;
    }

    public String getDfmName() {
        return dfmName;
    }

    public void setDfmName(String dfmName) {
        this.dfmName = dfmName;
    }

    public String getDfmTeam() {
        return dfmTeam;
    }

    public void setDfmTeam(String dfmTeam) {
        this.dfmTeam = dfmTeam;
    }

    public String getDfmBase() {
        return dfmBase;
    }

    public void setDfmBase(String dfmBase) {
        this.dfmBase = dfmBase;
    }

    public String getZsmID() {
        return zsmID;
    }

    public void setZsmID(String zsmID) {
        this.zsmID = zsmID;
    }

    /**
     * Takes six positional String arguments in field order, ending with zsmID; a swapped pair
     * compiles without error.
     */
    public DFMBasicData(String dfmID, String dfmPassword, String dfmName, String dfmTeam, String dfmBase, String zsmID) {
        this.dfmID = dfmID;
        this.dfmPassword = dfmPassword;
        this.dfmName = dfmName;
        this.dfmTeam = dfmTeam;
        this.dfmBase = dfmBase;
        this.zsmID = zsmID;
    }
}
