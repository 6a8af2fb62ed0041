package com.zensania.cpplanner.classes;

/**
 * One member of a team as read from "TeamsAndTheirActiveRoleIDs/{team}/{id}", the node that
 * TeamsAndTheirActiveRoleIDsAndNames writes. status is "active" or "inactive".
 */
public class MSMTeamClass extends TeamsAndTheirActiveRoleIDsAndNames {
}
