/*
 * Holds one row read from the target sheet. Values come in only through the fifteen-argument
 * constructor and go out through getters, and there are no setters. team has no getter, so code
 * that works only through getters can match rows by SPO and product, not by team.
 */
package com.zensania.cpplanner.classes;

/**
 * One row of the target sheet: an SPO's monthly targets for one product, kept as Strings.
 */
public class SPOWiseTarget {
    String spoId;
    String team;
    String product;
    String january;
    String february;
    String march;
    String april;
    String may;
    String june;
    String july;
    String august;
    String september;
    String october;
    String november;
    String december;

    /**
     * Arguments follow the sheet's columns: SPO, team, product, then January to December. With all
     * fifteen Strings, a shifted column still compiles. There is no no-argument constructor, so
     * the Firebase client's class mapping cannot rebuild it.
     */
    public SPOWiseTarget(String spoId, String team, String product, String january, String february, String march, String april, String may, String june, String july, String august, String september, String october, String november, String december) {
        this.spoId = spoId;
        this.team = team;
        this.product = product;
        this.january = january;
        this.february = february;
        this.march = march;
        this.april = april;
        this.may = may;
        this.june = june;
        this.july = july;
        this.august = august;
        this.september = september;
        this.october = october;
        this.november = november;
        this.december = december;
    }

    public String getSpoId() {
        return spoId;
    }

    public String getProduct() {
        return product;
    }

    /**
     * A caller picks one of the twelve month getters for a given month. Targets are text and must
     * be parsed before any sum; an empty cell will not parse as a number.
     */
    public String getJanuary() {
        return january;
    }

    public String getFebruary() {
        return february;
    }

    public String getMarch() {
        return march;
    }

    public String getApril() {
        return april;
    }

    public String getMay() {
        return may;
    }

    public String getJune() {
        return june;
    }

    public String getJuly() {
        return july;
    }

    public String getAugust() {
        return august;
    }

    public String getSeptember() {
        return september;
    }

    public String getOctober() {
        return october;
    }

    public String getNovember() {
        return november;
    }

    public String getDecember() {
        return december;
    }
}
