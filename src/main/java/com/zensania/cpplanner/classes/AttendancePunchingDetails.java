/*
 * Keeps one punch as a mutable bean of fifteen String fields, each with a getter and a setter. The
 * fourteen-argument constructor fills every field except jointWith, which stays null until
 * setJointWith is called. The no-argument constructor leaves all fields null for setter-based
 * filling. No field depends on another, so the setters can be called in any order.
 */
package com.zensania.cpplanner.classes;

/**
 * Holds one attendance punch. It records who punched, the planned cp area and location, the
 * location the system took, the date, time, session, coordinates, comments, month and whom it was
 * made jointly with. Coordinates, date and time are plain Strings, so nothing here parses or
 * range-checks them.
 */
public class AttendancePunchingDetails {
    String roleID;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * roleName, roleType and roleTeam are stored on each punch rather than looked up from roleID,
     * so the record keeps whatever values it was given.
     */
    String roleName;
    String roleType;
    String roleTeam;
    String plannedCPArea;
    String plannedCPLocation;
    String cpLocationTakenBySystem;
    String dateOfPunching;
    String timeOfPunching;
    String session;
    String latitude;
    String longitude;
    String comments;
    /**
     * The roles the punch was made jointly with (afm, dfm, ms, pm, zsm), comma-separated, or
     * "self".
     */
    String jointWith;

    public String getJointWith() {
        return jointWith;
    }

    public void setJointWith(String jointWith) {
        this.jointWith = jointWith;
    }

    public String getRoleID() {
        return roleID;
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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Declared after its accessors. It is the last constructor argument and, like every field, is
     * null after the no-argument constructor.
     */
    String month;

    /**
     * Takes fourteen Strings in a fixed order, so a swapped pair such as latitude and longitude
     * compiles silently. jointWith has no parameter here and must be assigned afterwards through
     * setJointWith.
     */
    public AttendancePunchingDetails(String roleID, String roleName, String roleType,String roleTeam , String plannedCPArea, String plannedCPLocation, String cpLocationTakenBySystem, String dateOfPunching, String timeOfPunching, String session, String latitude, String longitude, String comments, String month) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleType = roleType;
        this.roleTeam = roleTeam;
        this.plannedCPArea = plannedCPArea;
        this.plannedCPLocation = plannedCPLocation;
        this.cpLocationTakenBySystem = cpLocationTakenBySystem;
        this.dateOfPunching = dateOfPunching;
        this.timeOfPunching = timeOfPunching;
        this.session = session;
        this.latitude = latitude;
        this.longitude = longitude;
        this.comments = comments;
        this.month = month;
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

    public String getPlannedCPArea() {
        return plannedCPArea;
    }

    public void setPlannedCPArea(String plannedCPArea) {
        this.plannedCPArea = plannedCPArea;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlannedCPLocation() {
        return plannedCPLocation;
    }

    public void setPlannedCPLocation(String plannedCPLocation) {
        this.plannedCPLocation = plannedCPLocation;
    }

    public String getCpLocationTakenBySystem() {
        return cpLocationTakenBySystem;
    }

    public void setCpLocationTakenBySystem(String cpLocationTakenBySystem) {
        this.cpLocationTakenBySystem = cpLocationTakenBySystem;
    }

    public String getDateOfPunching() {
        return dateOfPunching;
    }

    public void setDateOfPunching(String dateOfPunching) {
        this.dateOfPunching = dateOfPunching;
    }

    public String getTimeOfPunching() {
        return timeOfPunching;
    }

    public void setTimeOfPunching(String timeOfPunching) {
        this.timeOfPunching = timeOfPunching;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Creates an empty instance with all fifteen fields null, to be filled through the setters.
     */
    public AttendancePunchingDetails() {
    }
}
