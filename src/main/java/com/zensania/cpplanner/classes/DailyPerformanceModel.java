/*
 * Holds one daily performance record for a person identified by spoId, spoName and team. It has
 * five scores under sales-call protocols with their subtotal, five under detailing fundamentals
 * with their subtotal, an overall total, and who submitted the record and when. Every value,
 * scores included, is a String stored exactly as set. No member parses, checks or computes
 * anything, so the subtotals and total stay whatever the caller supplied. Instances come from the
 * full constructor, or are created empty and filled through the setters.
 */
package com.zensania.cpplanner.classes;

public class DailyPerformanceModel {
    /**
     * These fields have no access modifier, so code in the same package can read and write them
     * directly without going through the getters and setters.
     */
    String spoId, spoName, team;

    //Sales Call Interaction Protocols
    String attireScore;
    /**
     * Scores in this group and the next are free text, and nothing limits them to numbers or to
     * any range.
     */
    String chemistCallScore;
    String preCallPreparationScore;
    String chamberPerformanceScore;
    String postCallAnalysisScore;
    /**
     * Subtotal for the five scores above. Nothing here derives it, so changing one of those scores
     * through its setter leaves this value stale until the caller sets it again.
     */
    String salesCallProtocolsTotalScore;

    //Fundamentals of Detailing
    String literatureHandlingScore;
    String commandScore;
    String confidenceScore;
    String convictionScore;
    String commitmentScore;
    /**
     * Subtotal for the five detailing scores above, which is also set by the caller rather than
     * summed here.
     */
    String detailingFundamentalsTotalScore;
    /**
     * Overall score across both groups, kept as supplied, with no check that it matches the two
     * subtotals.
     */
    String totalScore;

    //Submission details
    String submittedById, submittedByName, submittedByRoleType, dateOfSubmission, timeOfSubmission;

    //Getters and Setters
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

    public String getAttireScore() {
        return attireScore;
    }

    public void setAttireScore(String attireScore) {
        this.attireScore = attireScore;
    }

    public String getChemistCallScore() {
        return chemistCallScore;
    }

    public void setChemistCallScore(String chemistCallScore) {
        this.chemistCallScore = chemistCallScore;
    }

    public String getPreCallPreparationScore() {
        return preCallPreparationScore;
    }

    public void setPreCallPreparationScore(String preCallPreparationScore) {
        this.preCallPreparationScore = preCallPreparationScore;
    }

    public String getChamberPerformanceScore() {
        return chamberPerformanceScore;
    }

    public void setChamberPerformanceScore(String chamberPerformanceScore) {
        this.chamberPerformanceScore = chamberPerformanceScore;
    }

    public String getPostCallAnalysisScore() {
        return postCallAnalysisScore;
    }

    public void setPostCallAnalysisScore(String postCallAnalysisScore) {
        this.postCallAnalysisScore = postCallAnalysisScore;
    }

    public String getSalesCallProtocolsTotalScore() {
        return salesCallProtocolsTotalScore;
    }

    public void setSalesCallProtocolsTotalScore(String salesCallProtocolsTotalScore) {
        this.salesCallProtocolsTotalScore = salesCallProtocolsTotalScore;
    }

    public String getLiteratureHandlingScore() {
        return literatureHandlingScore;
    }

    public void setLiteratureHandlingScore(String literatureHandlingScore) {
        this.literatureHandlingScore = literatureHandlingScore;
    }

    public String getCommandScore() {
        return commandScore;
    }

    public void setCommandScore(String commandScore) {
        this.commandScore = commandScore;
    }

    public String getConfidenceScore() {
        return confidenceScore;
    }

    public void setConfidenceScore(String confidenceScore) {
        this.confidenceScore = confidenceScore;
    }

    public String getConvictionScore() {
        return convictionScore;
    }

    public void setConvictionScore(String convictionScore) {
        this.convictionScore = convictionScore;
    }

    public String getCommitmentScore() {
        return commitmentScore;
    }

    public void setCommitmentScore(String commitmentScore) {
        this.commitmentScore = commitmentScore;
    }

    public String getDetailingFundamentalsTotalScore() {
        return detailingFundamentalsTotalScore;
    }

    public void setDetailingFundamentalsTotalScore(String detailingFundamentalsTotalScore) {
        this.detailingFundamentalsTotalScore = detailingFundamentalsTotalScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getSubmittedById() {
        return submittedById;
    }

    public void setSubmittedById(String submittedById) {
        this.submittedById = submittedById;
    }

    public String getSubmittedByName() {
        return submittedByName;
    }

    public void setSubmittedByName(String submittedByName) {
        this.submittedByName = submittedByName;
    }

    public String getSubmittedByRoleType() {
        return submittedByRoleType;
    }

    public void setSubmittedByRoleType(String submittedByRoleType) {
        this.submittedByRoleType = submittedByRoleType;
    }

    public String getDateOfSubmission() {
        return dateOfSubmission;
    }

    public void setDateOfSubmission(String dateOfSubmission) {
        this.dateOfSubmission = dateOfSubmission;
    }

    public String getTimeOfSubmission() {
        return timeOfSubmission;
    }

    public void setTimeOfSubmission(String timeOfSubmission) {
        this.timeOfSubmission = timeOfSubmission;
    }

    //Constructors
    public DailyPerformanceModel(String spoId, String spoName, String team, String attireScore, String chemistCallScore, String preCallPreparationScore, String chamberPerformanceScore, String postCallAnalysisScore, String salesCallProtocolsTotalScore, String literatureHandlingScore, String commandScore, String confidenceScore, String convictionScore, String commitmentScore, String detailingFundamentalsTotalScore, String totalScore, String submittedById, String submittedByName, String submittedByRoleType, String dateOfSubmission, String timeOfSubmission) {
        this.spoId = spoId;
        this.spoName = spoName;
        this.team = team;
        this.attireScore = attireScore;
        this.chemistCallScore = chemistCallScore;
        this.preCallPreparationScore = preCallPreparationScore;
        this.chamberPerformanceScore = chamberPerformanceScore;
        this.postCallAnalysisScore = postCallAnalysisScore;
        this.salesCallProtocolsTotalScore = salesCallProtocolsTotalScore;
        this.literatureHandlingScore = literatureHandlingScore;
        this.commandScore = commandScore;
        this.confidenceScore = confidenceScore;
        this.convictionScore = convictionScore;
        this.commitmentScore = commitmentScore;
        this.detailingFundamentalsTotalScore = detailingFundamentalsTotalScore;
        this.totalScore = totalScore;
        this.submittedById = submittedById;
        this.submittedByName = submittedByName;
        this.submittedByRoleType = submittedByRoleType;
        this.dateOfSubmission = dateOfSubmission;
        this.timeOfSubmission = timeOfSubmission;
    }

    /**
     * Leaves every field null so that callers can fill the record through the setters.
     */
    public DailyPerformanceModel() {
    }
}
