/*
 * Immutable pair of a display name and an icon resource id for one grid entry.
 */
package com.example.qzqcapp.model;

/**
 * 学校页面的功能模块(名称与图标)
 */
public class SchoolGridViewBean {
    private String name;
    private int iconResId;

    public SchoolGridViewBean(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
