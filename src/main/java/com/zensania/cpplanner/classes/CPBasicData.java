/*
 * Holds one planned cp visit: role id and name, cp name, area, session and date, all as Strings.
 * CPPlanHandler.addCPPlan reads roleID, date, cpName, session and area from it, so roleName
 * travels with the object but is never written to that table.
 */
package com.zensania.cpplanner.classes;

public class CPBasicData {
    String roleID;
    String roleName;
    String cpName;
    String area;
    String session;
    String date;

    public CPBasicData() {
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDate() {
        return date;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Takes positional Strings in field order: roleID, roleName, cpName, area, session, date.
     */
    public CPBasicData(String roleID, String roleName, String cpName, String area, String session, String date) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.cpName = cpName;
        this.area = area;
        this.session = session;
        this.date = date;
    }
}
