/*
 * Firebase data class for one result row, with ten String fields, a no-argument constructor and a
 * getter and setter each, so the database client maps every field by name both ways.
 */
package com.zensania.cpplanner.classes;

/**
 * A person's quiz result under "Quiz/{team}/{quiz}/result/{roleID}". The code also reads and
 * writes the children "attempts", "avgScore", "name", "roleType", "id", "time" and
 * "timeEligibility" ("in time" or "Late") by name.
 */
public class QuizResult {
    String id;
    String name;
    String team;
    /**
     * Scores and times are kept as Strings, so any average or sum must parse them first. A missing
     * child reads back as null, not zero.
     */
    String avgScore;
    String avgRT;
    /**
     * attempts is a String too, so counting up means parsing, adding and writing the text back.
     */
    String attempts;
    String date;
    String time;
    String roleType;
    String timeEligibility;

    /**
     * Firebase calls this when it reads a result from a snapshot.
     */
    public QuizResult() {
    }

    /**
     * Writing the whole object also stores team, avgRT and date, which are not among the children
     * read by name.
     */
    public QuizResult(String id, String name, String team, String avgScore, String avgRT, String attempts, String date, String time, String roleType, String timeEligibility) {
        this.id = id;
        this.name = name;
        this.team = team;
        this.avgScore = avgScore;
        this.avgRT = avgRT;
        this.attempts = attempts;
        this.date = date;
        this.time = time;
        this.roleType = roleType;
        this.timeEligibility = timeEligibility;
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

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getAvgRT() {
        return avgRT;
    }

    public void setAvgRT(String avgRT) {
        this.avgRT = avgRT;
    }

    public String getAttempts() {
        return attempts;
    }

    public void setAttempts(String attempts) {
        this.attempts = attempts;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getTimeEligibility() {
        return timeEligibility;
    }

    public void setTimeEligibility(String timeEligibility) {
        this.timeEligibility = timeEligibility;
    }
}
