/*
 * Holds, for one person, team, month and product, the planned and sent counts for several
 * promotional items (PS, DC, VA, GA1, GA2), plus the names of GA1 and GA2. Every value is a String
 * stored exactly as given. Nothing compares a Plan field with its Sent field or checks either one
 * as a number. The only constructor takes all seventeen values, so an empty instance cannot be
 * created and filled in later.
 */
package com.zensania.cpplanner.classes;

public class PromotionalMaterial {
    /**
     * These fields are package-private, so same-package code can use them directly. The matching
     * getters and setters keep the upper-case names, for example getPSPlan.
     */
    String spoId, spoName, team, month, product, PSPlan, PSSent, DCPlan, DCSent, VAPlan, VASent, GA1Plan, GA1Sent, GA2Plan, GA2Sent, GA1Name, GA2Name;

    public String getSpoId() {
        return spoId;
    }

    public void setSpoId(String spoId) {
        this.spoId = spoId;
    }

    public String getSpoName() {
        return spoName;
    }

    public void setSpoName(String spoName) {
        this.spoName = spoName;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPSPlan() {
        return PSPlan;
    }

    public void setPSPlan(String PSPlan) {
        this.PSPlan = PSPlan;
    }

    public String getPSSent() {
        return PSSent;
    }

    public void setPSSent(String PSSent) {
        this.PSSent = PSSent;
    }

    public String getDCPlan() {
        return DCPlan;
    }

    public void setDCPlan(String DCPlan) {
        this.DCPlan = DCPlan;
    }

    public String getDCSent() {
        return DCSent;
    }

    public void setDCSent(String DCSent) {
        this.DCSent = DCSent;
    }

    public String getVAPlan() {
        return VAPlan;
    }

    public void setVAPlan(String VAPlan) {
        this.VAPlan = VAPlan;
    }

    public String getVASent() {
        return VASent;
    }

    public void setVASent(String VASent) {
        this.VASent = VASent;
    }

    public String getGA1Plan() {
        return GA1Plan;
    }

    public void setGA1Plan(String GA1Plan) {
        this.GA1Plan = GA1Plan;
    }

    public String getGA1Sent() {
        return GA1Sent;
    }

    public void setGA1Sent(String GA1Sent) {
        this.GA1Sent = GA1Sent;
    }

    public String getGA2Plan() {
        return GA2Plan;
    }

    public void setGA2Plan(String GA2Plan) {
        this.GA2Plan = GA2Plan;
    }

    public String getGA2Sent() {
        return GA2Sent;
    }

    public void setGA2Sent(String GA2Sent) {
        this.GA2Sent = GA2Sent;
    }

    public String getGA1Name() {
        return GA1Name;
    }

    public void setGA1Name(String GA1Name) {
        this.GA1Name = GA1Name;
    }

    public String getGA2Name() {
        return GA2Name;
    }

    public void setGA2Name(String GA2Name) {
        this.GA2Name = GA2Name;
    }

    /**
     * Arguments run in field order, with the two GA names last, after all the plan/sent pairs.
     * Every parameter is a String, so passing them in another order still compiles and fills the
     * wrong fields.
     */
    public PromotionalMaterial(String spoId, String spoName, String team, String month, String product, String PSPlan, String PSSent, String DCPlan, String DCSent, String VAPlan, String VASent, String GA1Plan, String GA1Sent, String GA2Plan, String GA2Sent, String GA1Name, String GA2Name) {
        this.spoId = spoId;
        this.spoName = spoName;
        this.team = team;
        this.month = month;
        this.product = product;
        this.PSPlan = PSPlan;
        this.PSSent = PSSent;
        this.DCPlan = DCPlan;
        this.DCSent = DCSent;
        this.VAPlan = VAPlan;
        this.VASent = VASent;
        this.GA1Plan = GA1Plan;
        this.GA1Sent = GA1Sent;
        this.GA2Plan = GA2Plan;
        this.GA2Sent = GA2Sent;
        this.GA1Name = GA1Name;
        this.GA2Name = GA2Name;
    }
}
