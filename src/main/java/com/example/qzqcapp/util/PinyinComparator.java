/*
 * Orders friends by sort letter, with "@" first, "#" last and all other letters alphabetically
 * between, through one shared instance.
 */
package com.example.qzqcapp.util;

import com.example.qzqcapp.model.Friend;

import java.util.Comparator;

/**
 * 按拼音首字母排序好友："@"在最前，"#"在最后
 */
public class PinyinComparator implements Comparator<Friend> {
    private static final PinyinComparator instance = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return instance;
    }

    private static int rank(String letter) {
        if ("@".equals(letter)) {
            return 0;
        } else if ("#".equals(letter)) {
            return 2;
        }
        return 1;
    }

    @Override
    public int compare(Friend o1, Friend o2) {
        String s1 = o1.getSortLetter();
        String s2 = o2.getSortLetter();
        int r = rank(s1) - rank(s2);
        // Equal ranks fall back to string order, so two "@" entries compare as 0. For example, "@"
        // against "b" gives 0 - 1 = -1. A null sort letter throws here.
        return r != 0 ? r : s1.compareTo(s2);
    }
}
