/*
 * Plain data holder for one record made of five strings: an ID, a password, a name, a team and a
 * base. The record can be built in one step through the five-argument constructor, or built empty
 * and then filled field by field through the setters.
 */
package com.zensania.cpplanner.classes;

public class ZSMBasicData {
    String zsmID;
    String zsmPassword;
    String zsmName;
    String zsmTeam;
    String zsmBase;

    public String getZsmID() {
        return zsmID;
    }

    public void setZsmID(String zsmID) {
        this.zsmID = zsmID;
    }

    public String getZsmPassword() {
        return zsmPassword;
    }

    public void setZsmPassword(String zsmPassword) {
        this.zsmPassword = zsmPassword;
    }

    public String getZsmName() {
        return zsmName;
    }

    public void setZsmName(String zsmName) {
        this.zsmName = zsmName;
    }

    public String getZsmTeam() {
        return zsmTeam;
    }

    public void setZsmTeam(String zsmTeam) {
        this.zsmTeam = zsmTeam;
    }

    public String getZsmBase() {
        return zsmBase;
    }

    public void setZsmBase(String zsmBase) {
        this.zsmBase = zsmBase;
    }

    public ZSMBasicData(String zsmID, String zsmPassword, String zsmName, String zsmTeam, String zsmBase){
        this.zsmID = zsmID;
        this.zsmPassword = zsmPassword;
        this.zsmName = zsmName;
        this.zsmTeam = zsmTeam;
        this.zsmBase = zsmBase;
    }
    /**
     * Leaves all five fields null until the setters are called.
     */
    public ZSMBasicData(){}
}
