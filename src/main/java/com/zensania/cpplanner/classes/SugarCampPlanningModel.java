/*
 * Carries one sugar camp plan between the planning sheet, the history list and the planning form.
 * Values are set only by the 31-argument constructor. Gson writes and reads every field
 * reflectively, so fields without getters (id, name, role, team) still travel in the JSON and come
 * back filled. No setters exist, so an edited plan is a new object built through the constructor.
 */
package com.zensania.cpplanner.classes;

/**
 * One sugar camp plan as a row of the planning sheet (31 Strings, in the sheet's column order).
 * The history list hands it to the planning form as Gson JSON in the preferences.
 */
public class SugarCampPlanningModel {
    /**
     * Field names become the JSON keys Gson writes, so renaming a field breaks reading JSON
     * already saved in the preferences.
     */
    String id;
    String name;
    String role;
    String managerName;
    String team;
    String month;
    String date;
    String doctorId;
    String doctorName;
    String oldOrNew;
    String speciality;
    String area;
    String address;
    String time;
    /**
     * Counts are Strings as the sheet gives them; a form that does arithmetic on them must parse
     * them, and an empty cell will not parse.
     */
    String expectedNoOfPatientsInACamp;
    String expectedNoOfSugarStripsInACamp;
    /**
     * Five groups of three fields numbered 1 to 5 share one shape: p{n}, p{n}EB and p{n}A. A group
     * left unused in a plan holds whatever the sheet row has there, which may be empty.
     */
    String p1;
    String p1EB;
    String p1A;
    String p2;
    String p2EB;
    String p2A;
    String p3;
    String p3EB;
    String p3A;
    String p4;
    String p4EB;
    String p4A;
    String p5;
    String p5EB;
    String p5A;

    /**
     * The parameter order is the sheet's column order: for example position 8 is doctorId, 14 is
     * time, 15 and 16 are the two expected counts, and 17 to 31 run p1, p1EB, p1A to p5, p5EB,
     * p5A. With 31 Strings a swapped pair compiles silently. Gson can rebuild the object from JSON
     * without a no-argument constructor by allocating it without running a constructor and setting
     * the fields directly.
     */
    public SugarCampPlanningModel(String id, String name, String role, String managerName, String team, String month, String date, String doctorId, String doctorName, String oldOrNew, String speciality, String area, String address, String time, String expectedNoOfPatientsInACamp, String expectedNoOfSugarStripsInACamp, String p1, String p1EB, String p1A, String p2, String p2EB, String p2A, String p3, String p3EB, String p3A, String p4, String p4EB, String p4A, String p5, String p5EB, String p5A) {
        this.id = id;
        this.name = name;
        this.role = role;
        this.managerName = managerName;
        this.team = team;
        this.month = month;
        this.date = date;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.oldOrNew = oldOrNew;
        this.speciality = speciality;
        this.area = area;
        this.address = address;
        this.time = time;
        this.expectedNoOfPatientsInACamp = expectedNoOfPatientsInACamp;
        this.expectedNoOfSugarStripsInACamp = expectedNoOfSugarStripsInACamp;
        this.p1 = p1;
        this.p1EB = p1EB;
        this.p1A = p1A;
        this.p2 = p2;
        this.p2EB = p2EB;
        this.p2A = p2A;
        this.p3 = p3;
        this.p3EB = p3EB;
        this.p3A = p3A;
        this.p4 = p4;
        this.p4EB = p4EB;
        this.p4A = p4A;
        this.p5 = p5;
        this.p5EB = p5EB;
        this.p5A = p5A;
    }

    /**
     * The getters cover what the form shows; id, name, role and team are reachable only through
     * Gson's JSON or the fields themselves.
     */
    public String getManagerName() {
        return managerName;
    }

    public String getMonth() {
        return month;
    }

    public String getDate() {
        return date;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOldOrNew() {
        return oldOrNew;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public String getExpectedNoOfPatientsInACamp() {
        return expectedNoOfPatientsInACamp;
    }

    public String getExpectedNoOfSugarStripsInACamp() {
        return expectedNoOfSugarStripsInACamp;
    }

    /**
     * The p-group getters come in triples in the same order as the fields, so a caller filling
     * five rows of three can step through them in order.
     */
    public String getP1() {
        return p1;
    }

    public String getP1EB() {
        return p1EB;
    }

    public String getP1A() {
        return p1A;
    }

    public String getP2() {
        return p2;
    }

    public String getP2EB() {
        return p2EB;
    }

    public String getP2A() {
        return p2A;
    }

    public String getP3() {
        return p3;
    }

    public String getP3EB() {
        return p3EB;
    }

    public String getP3A() {
        return p3A;
    }

    public String getP4() {
        return p4;
    }

    public String getP4EB() {
        return p4EB;
    }

    public String getP4A() {
        return p4A;
    }

    public String getP5() {
        return p5;
    }

    public String getP5EB() {
        return p5EB;
    }

    public String getP5A() {
        return p5A;
    }
}
