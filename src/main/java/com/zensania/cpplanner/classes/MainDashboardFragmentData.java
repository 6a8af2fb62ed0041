package com.zensania.cpplanner.classes;

/**
 * One dashboard tile: its label (also the key the tile adapter switches on) and its drawable.
 */
public class MainDashboardFragmentData {
    String featureName;
    int featureImage;

    public MainDashboardFragmentData(String featureName, int featureImage) {
        this.featureName = featureName;
        this.featureImage = featureImage;
    }

    public String getFeatureName() {
        return featureName;
    }

    public int getFeatureImage() {
        return featureImage;
    }
}
