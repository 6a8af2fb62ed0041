/*
 * Plain holder for one team member's id, name and status; it can be built empty and filled through
 * the setters, or built in one call with all three values.
 */
package com.zensania.cpplanner.classes;

/**
 * One member of a team under "TeamsAndTheirActiveRoleIDs/{team}/{id}". status is "active" or
 * "inactive".
 */
public class TeamsAndTheirActiveRoleIDsAndNames {
    String id;
    String name;
    String status;

    /**
     * The empty constructor lets code create the object first and fill its fields one by one
     * through the setters below.
     */
    public TeamsAndTheirActiveRoleIDsAndNames() {
    }

    public TeamsAndTheirActiveRoleIDsAndNames(String id, String name, String status) {
        this.id = id;
        this.name = name;
        this.status = status;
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
