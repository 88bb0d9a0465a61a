/*
 * Fakes the device's photo library for Robolectric tests. Pictures are real PNG files under the
 * app's files directory, and a small in-memory provider registered under the media store authority
 * keeps one row per picture. add writes the file through write and then inserts its row through
 * the application's content resolver, so install must already have registered the provider in the
 * same test. The provider numbers rows from 1 in insertion order and answers queries newest first.
 * Its call method adds a row for a given path the same way.
 */
package com.example.qzqcapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The device's pictures: real image files, with their rows in a media store provider (newest first). */
public final class LocalImages {
    /** a 1x1 PNG */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Only static members are used, so no instance is ever made.
     */
    private LocalImages() {
    }

    /** Writes a picture into the bucket (a folder) and adds its row to the media store. */
    public static File add(String bucket, String name) throws IOException {
        // Each bucket becomes a real folder: add("Camera", "a.png") writes
        // filesDir/DCIM/Camera/a.png.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + bucket);
        File file = write(new File(dir, name));
        ContentValues values = new ContentValues();
        // The same string is the bucket id and its display name, so pictures added with one bucket
        // string fall into one album.
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // DATA holds the absolute path, which is how a reader of the row finds the file on disk.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The insert goes through the resolver, so it only reaches Provider after install has
        // registered it for MediaStore.AUTHORITY.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Writes the PNG to a file, as a camera writes its picture. */
    public static File write(File file) throws IOException {
        // The result of mkdirs is not checked: an existing folder is fine, and a folder that could
        // not be made shows up as the stream's IOException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }

    /** Registers the media store provider; call once per test before adding pictures. */
    public static void install() {
        // Robolectric builds a new Provider on each call, so its row list starts empty again.
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
    }

    /**
     * Keeps rows in memory in insertion order; only insert, query and call do real work, while
     * delete and update change nothing and report zero rows.
     */
    public static class Provider extends ContentProvider {
        /**
         * Index i holds the row whose _ID is i + 1; the list only grows.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _ID and DATE_MODIFIED both get the new row's 1-based position, so a later picture
            // always has a larger date: the third insert gets 3 for both. The caller's
            // ContentValues object itself gains these two keys.
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, rows.size() + 1);
            rows.add(values);
            // The appended segment is the new size, which equals the _ID just given, e.g. .../3
            // for the third row.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the caller's projection, in its order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking back from the last row puts the newest insert first; selection, args and
            // sortOrder are not applied.
            for (int i = rows.size() - 1; i >= 0; i--) {    // date_modified desc
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A column the row never received reads as null.
                    row[c] = rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** MediaStore.scanFile, which Intent runs on a camera's file:// output: the file gets a row. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Neither the method name nor the extras are read: every call adds a row in the bucket
            // named scanned for the given path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_ID, "scanned");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "scanned");
            values.put(MediaStore.Images.Media.DATA, path);
            Bundle out = new Bundle();
            // The new row's content URI is returned under Intent.EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type, matching the bytes that write stores.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
