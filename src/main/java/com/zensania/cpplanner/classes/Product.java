/*
 * Plain data holder for one product's name, target and three achievement values. All are kept as
 * Strings with no parsing or checks. Instances come from the full constructor, or are created
 * empty and filled through the setters.
 */
package com.zensania.cpplanner.classes;

public class Product {
    private String name;
    private String targets;
    /**
     * The three achievement fields are independent values, and nothing here derives them from
     * targets.
     */
    private String achievement90;
    private String achievement100;
    private String achievement105;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargets() {
        return targets;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public String getAchievement90() {
        return achievement90;
    }

    public void setAchievement90(String achievement90) {
        this.achievement90 = achievement90;
    }

    public String getAchievement100() {
        return achievement100;
    }

    public void setAchievement100(String achievement100) {
        this.achievement100 = achievement100;
    }

    public String getAchievement105() {
        return achievement105;
    }

    public void setAchievement105(String achievement105) {
        this.achievement105 = achievement105;
    }

    public Product(String name, String targets, String achievement90, String achievement100, String achievement105) {
        this.name = name;
        this.targets = targets;
        this.achievement90 = achievement90;
        this.achievement100 = achievement100;
        this.achievement105 = achievement105;
    }

    /**
     * Leaves every field null.
     */
    public Product() {
    }
}
