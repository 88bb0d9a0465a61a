/*
 * Contract for activities: clear a cache folder relative to a time, and exit.
 */
package com.example.qzqcapp;

import java.io.File;

public interface IActivitySupport {
    int clearCacheFolder(final File dir, final long currentTime);
    void isExit();
}
