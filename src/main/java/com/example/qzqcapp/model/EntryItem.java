/*
 * Immutable holder for four strings (name, status, label and time), set once in the constructor
 * and read through getters.
 */
package com.example.qzqcapp.model;

/**
 * 条目(名称、状态、标签、时间)
 */
public class EntryItem {
    private String name;
    private String status;
    private String label;
    private String time;

    public EntryItem(String name, String status, String label, String time) {
        this.name = name;
        this.status = status;
        this.label = label;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }
}
