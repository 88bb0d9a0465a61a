/*
 * Describes one file part of a multipart form upload: the file on disk, the file name to send, its
 * form field name and its content type.
 */
package com.example.qzqcapp.model;

import java.io.File;

/**
 * 上传的文件(multipart表单中的一个文件字段)
 */
public class FormFile {
    private String fileName;
    private File file;
    /** 表单字段名 */
    private String parameterName;
    /** 内容类型，默认 application/octet-stream */
    private String contentType = "application/octet-stream";

    public FormFile(String fileName, File file, String parameterName, String contentType) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
        // A null content type keeps the octet-stream default.
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
