/*
 * Holds one request entry for a role: its id, name, type and team, the request type, the request
 * date as an unparsed String, and a free-text comment. Values come in through the seven-argument
 * constructor or the setters and are returned unchanged by the getters.
 */
package com.zensania.cpplanner.classes;

public class ApprovedCPRequests {
    String roleID;
    String roleName;
    String roleType;
    String roleTeam;
    String requestType;
    String dateOfRequest;

    public String getRoleID() {
        return roleID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleTeam() {
        return roleTeam;
    }

    public void setRoleTeam(String roleTeam) {
        this.roleTeam = roleTeam;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getDateOfRequest() {
        return dateOfRequest;
    }

    public void setDateOfRequest(String dateOfRequest) {
        this.dateOfRequest = dateOfRequest;
    }

    /**
     * Declared after the accessors but treated like the other fields: null until the constructor
     * or setComment assigns it.
     */
    String comment;

    public ApprovedCPRequests() {
    }

    /**
     * Parameters follow field order with comment last; all are Strings, so a misordered call still
     * compiles.
     */
    public ApprovedCPRequests(String roleID, String roleName,  String roleType, String roleTeam,String requestType, String dateOfRequest, String comment) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleType = roleType;
        this.roleTeam = roleTeam;
        this.requestType = requestType;
        this.dateOfRequest = dateOfRequest;
        this.comment = comment;
    }
}
