/*
 * Turns text into a lowercase initial-letter key. ASCII characters are lowercased. Any other
 * character whose GB2312 encoding is two bytes and falls inside one of the boundary ranges becomes
 * the letter for that range, and everything else passes through unchanged. A single shared
 * instance is created lazily.
 */
package com.example.qzqcapp.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音：GB2312一级汉字按拼音排列，由其编码所在区间得到每个字的拼音首字母；
 * 拉丁字母转为小写，其他字符原样保留
 */
public class CharacterParser {
    /** 各拼音首字母在GB2312中的起始编码，最后一个为一级汉字的结束 */
    private static final int[] BOUNDARIES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    /**
     * Holds one letter per range between consecutive BOUNDARIES entries, so it is one shorter than
     * the array (23 against 24); i, u and v are absent.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 得到文本的拼音(每个汉字取拼音首字母)
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            buffer.append(c < 128 ? Character.toLowerCase(c) : convert(c));
        }
        return buffer.toString();
    }

    private char convert(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                // Combines the two bytes as a big-endian code; the masks stop sign extension of
                // bytes above 127.
                int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
                for (int i = 0; i < LETTERS.length(); i++) {
                    // Ranges are half-open, so a code equal to the last boundary or below the
                    // first matches none and the character is returned unchanged.
                    if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                        return LETTERS.charAt(i);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.d("CharacterParser", e.toString());
        }
        return c;
    }
}
