package com.zensania.cpplanner.classes;

/**
 * One leave request sent to a manager. Stored under the manager's "Received Approvals", the
 * sender's "Sent Approvals Status" and "Unapproved Leave Requests"; status is changed in place
 * ("pending", "Approved", "Rejected"). number is the push key the request is stored under.
 */
public class ApprovalInformationToRelevantManager {
    String roleType;
    String id;
    String name;
    String date;
    String type;
    String comment;
    String status;
    String number;

    public ApprovalInformationToRelevantManager() {
    }

    public ApprovalInformationToRelevantManager(String roleType, String id, String name, String date, String type, String comment, String status, String number) {
        this.roleType = roleType;
        this.id = id;
        this.name = name;
        this.date = date;
        this.type = type;
        this.comment = comment;
        this.status = status;
        this.number = number;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
