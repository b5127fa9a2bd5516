/*
 * Rebuilds an in-memory media table from the files under the external volume on every query, then
 * runs the query over it.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the device's media index (MediaStore's provider), which Robolectric lacks. On each
 * query it indexes anew the files under the external storage volume in an in-memory SQLite table with
 * MediaStore's columns, and runs the query's projection, selection and arguments over them.
 */
public class MediaIndexProvider extends ContentProvider {

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, relative_path TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        db.delete("media", null, null);
        File volume = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile();
        index(volume, volume);
        return db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void index(File volume, File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                index(volume, file);
            } else {
                ContentValues values = new ContentValues();
                values.put("_display_name", file.getName());
                values.put("_data", file.getAbsolutePath());
                values.put("relative_path", volume.toURI().relativize(folder.toURI()).getPath());
                db.insert("media", null, values);
            }
        }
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
