/*
 * Holds a course post and renders it as an HTML fragment through toString.
 */
package com.example.qzqcapp.model;

import android.text.TextUtils;

public class Course {

    private String title;
    private String content;
    private String[] imageUrl;

    public Course() {
    }

    public Course(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public Course(String title, String content, String[] imageUrl) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    /**
     * Builds a ul that puts the title in an h5 and the content in a paragraph, both inserted as-is
     * without escaping, so a null field appears as the text null. All images share one extra
     * paragraph, which is added only when the array is non-empty. Null or empty URLs are skipped,
     * but that paragraph is still emitted even if every URL is skipped.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<ul class=\"publishtext\">");
        sb.append("<li><h5>");
        sb.append(title);
        sb.append("</h5></li>");
        sb.append("<li><p>");
        sb.append(content);
        sb.append("</p></li>");
        if (imageUrl != null && imageUrl.length > 0) {
            sb.append("<li><p>");
            for (String url : imageUrl) {
                if (!TextUtils.isEmpty(url)) {
                    sb.append("<img src=\"");
                    sb.append(url);
                    sb.append("\" />");
                }
            }
            sb.append("</p></li>");
        }
        sb.append("</ul>");

        return sb.toString();
    }
}
