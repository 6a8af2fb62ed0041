package com.zensania.cpplanner.classes;

/**
 * One member of a manager's team; roleType ("SPO", "AFM", "DFM") is also the child key the member
 * is stored under in the manager's role node.
 */
public class TeamData {
    String id;
    String name;
    String roleType;

    public TeamData(String id, String name, String roleType) {
        this.id = id;
        this.name = name;
        this.roleType = roleType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoleType() {
        return roleType;
    }
}
