/*
 * Pairs an area name with a cp name as two mutable Strings, both null after the no-argument
 * constructor.
 */
package com.zensania.cpplanner.classes;

public class AreaAndCP {
    String area,cp;

    public AreaAndCP(String area, String cp) {
        this.area = area;
        this.cp = cp;
    }

    public AreaAndCP() {
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }
}
