package com.zensania.cpplanner.classes;

/**
 * One member of a team as read from "TeamsAndTheirActiveRoleIDs/{team}/{id}" (written as
 * TeamsAndTheirActiveRoleIDsAndNames). status is "active" or "inactive".
 */
public class MSMTeamClass {
    String id;
    String name;
    String status;

    public MSMTeamClass() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
