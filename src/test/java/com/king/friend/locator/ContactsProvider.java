/*
 * Content provider for tests that answers every query with one row in a single data1 column: the
 * email for EMAIL_ROW and the phone number for any other address. Inserts, updates, deletes and
 * type lookups do nothing.
 */
package com.king.friend.locator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Test helper: the device's contacts provider, holding one email row (data/1) and one phone row
 * (data/2). Email.DATA and Phone.NUMBER are both the "data1" column.
 */
public class ContactsProvider extends ContentProvider {

    public static final Uri EMAIL_ROW = Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/1");
    public static final Uri PHONE_ROW = Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/2");

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored, so callers asking for Email.DATA or
        // Phone.NUMBER both read this column.
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.DATA1});
        cursor.addRow(new Object[]{uri.equals(EMAIL_ROW) ? "ann@example.com" : "+44 20 7946 0000"});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
