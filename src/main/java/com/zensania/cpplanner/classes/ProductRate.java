package com.zensania.cpplanner.classes;

/**
 * One row of the incentive rate sheet: per product the tier rates (SPO) and the c1-c3 rates
 * (managers and the cardio team), kept as the lower-cased Strings of the sheet.
 */
public class ProductRate {
    String team;
    String product;
    String tier1;
    String tier2;
    String tier3;
    String tier4;
    String c1;
    String c2;
    String c3;

    public ProductRate(String team, String product, String tier1, String tier2, String tier3, String tier4, String c1, String c2, String c3) {
        this.team = team;
        this.product = product;
        this.tier1 = tier1;
        this.tier2 = tier2;
        this.tier3 = tier3;
        this.tier4 = tier4;
        this.c1 = c1;
        this.c2 = c2;
        this.c3 = c3;
    }

    public String getProduct() {
        return product;
    }

    public String getTier2() {
        return tier2;
    }

    public String getTier3() {
        return tier3;
    }

    public String getTier4() {
        return tier4;
    }

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }
}
