/*
 * Records which permission groups have been asked for: each add method sets one flag to true, and
 * the matching is method reads it. Flags start false and no method clears them, so once added a
 * group stays added for the object's lifetime.
 */
package com.example.qzqcapp.util.rxpermissions;

public class PermissionModle {

    private boolean isCamera;
    private boolean isExternalStorage;
    private boolean isContacts;
    private boolean isFineLocation;
    private boolean isPhone;
    private boolean isSms;

    public boolean isCamera() {
        return isCamera;
    }

    public void addCamera() {
        isCamera = true;
    }

    public boolean isStorage() {
        return isExternalStorage;
    }

    public void addStorage() {
        this.isExternalStorage = true;
    }

    public boolean isContacts() {
        return isContacts;
    }

    public void addContacts() {
        this.isContacts = true;
    }

    /**
     * Reports the fine-location flag that addLocation sets.
     */
    public boolean isLocation() {
        return isFineLocation;
    }

    public void addLocation() {
        this.isFineLocation = true;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void addPhone() {
        this.isPhone = true;
    }

    public boolean isSms() {
        return isSms;
    }

    public void addSms() {
        this.isSms = true;
    }
}
