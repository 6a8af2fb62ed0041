// Stand-in for Range of the gauge library of package com.dravitor.gruzer.gaugelibrary, which no
// registry reachable here serves. Only what the project calls, and the getters HalfGauge draws
// from.
package com.dravitor.gruzer.gaugelibrary;

/**
 * A coloured band of a gauge, from one value to another.
 */
public class Range {
    private double from;
    private double to;
    private int color;

    public double getFrom() {
        return from;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public double getTo() {
        return to;
    }

    public void setTo(double to) {
        this.to = to;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
