/*
 * Immutable pair of a reader's name and the long read-time value recorded for that reader.
 */
package com.example.qzqcapp.model;

/**
 * OA消息的已读人
 */
public class OAMsgReader {
    private String readerName;
    private long readTime;

    public OAMsgReader(String readerName, long readTime) {
        this.readerName = readerName;
        this.readTime = readTime;
    }

    public String getReaderName() {
        return readerName;
    }

    public long getReadTime() {
        return readTime;
    }
}
