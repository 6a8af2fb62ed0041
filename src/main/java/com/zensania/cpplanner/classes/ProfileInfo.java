/*
 * Data holder that the Firebase client can build from a stored node and write back. The
 * no-argument constructor and the getter and setter pairs let it create the object and map each
 * field by the property name.
 */
package com.zensania.cpplanner.classes;

/**
 * A person's profile under "Profile Info/{roleID}"; image is the download URL of the picture.
 */
public class ProfileInfo {
    String name;
    String address;
    String area;
    String city;
    String mobile;
    String image;
    String emailId;

    /**
     * Needed by Firebase to create the object before filling it from a snapshot.
     */
    public ProfileInfo() {
    }

    /**
     * The arguments are in field order with emailId last. Because every field here is a String, a
     * swapped pair still compiles, so call sites must match this order.
     */
    public ProfileInfo(String name, String address, String area, String city, String mobile, String image, String emailId) {
        this.name = name;
        this.address = address;
        this.area = area;
        this.city = city;
        this.mobile = mobile;
        this.image = image;
        this.emailId = emailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Firebase takes property names from getters, so this field is stored under the key "emailId".
     */
    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
