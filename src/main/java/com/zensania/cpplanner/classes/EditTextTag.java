package com.zensania.cpplanner.classes;

/**
 * Tag of an achievement EditText in the incentive calculators: tag1 is the product name and tag2
 * the target.
 */
public class EditTextTag {
    String tag1;
    String tag2;

    public EditTextTag(String tag1, String tag2) {
        this.tag1 = tag1;
        this.tag2 = tag2;
    }

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }
}
