// Stand-in for Android's media provider (authority "media"), which Robolectric does not bring:
// MediaStore Downloads rows (_id, _display_name, relative_path, _size, date_modified) kept in memory,
// each backed by a real file <public directory of relative_path's first folder>/<rest>/<_display_name>, opened in the modes
// the app asks ("r", "w", "wa", ...). Queries understand "col LIKE?" and "col=?" terms joined by AND.
// Registered by the tests: Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). Where
// ParcelFileDescriptor cannot be closed (Robolectric on Java 17 without --add-opens java.base/java.io),
// a test may hand the row's file streams over through ShadowContentResolver instead, using fileOf(uri).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The real file behind a row. */
    public static File fileOf(ContentValues row) {
        String[] path = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
        File top = Environment.getExternalStoragePublicDirectory(path[0]);
        return new File(path.length > 1 ? new File(top, path[1]) : top, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    /** The real file behind a row's content URI, null when there is no such row. */
    public synchronized File fileOf(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : fileOf(row);
    }

    private Object value(long id, ContentValues row, String column) {
        switch (column) {
            case MediaStore.MediaColumns._ID: return id;
            case MediaStore.MediaColumns.SIZE: return fileOf(row).length();
            case MediaStore.MediaColumns.DATA: return fileOf(row).getPath();
            case MediaStore.MediaColumns.DATE_MODIFIED: return fileOf(row).lastModified() / 1000;
            default: return row.get(column);
        }
    }

    private static boolean like(String value, String pattern) {
        String regex = ("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    private List<Long> select(Uri uri, String selection, String[] args) {
        List<Long> ids = new ArrayList<>();
        boolean single = uri.getPathSegments().size() > 2;
        for (Map.Entry<Long, ContentValues> e : rows.entrySet()) {
            if (single && e.getKey() != ContentUris.parseId(uri)) continue;
            boolean match = true;
            if (selection != null) {
                // Only "col LIKE ?" and "col = ?" terms count, all ANDed; MediaStore runs the
                // whole SQL selection.
                Matcher m = Pattern.compile("(\\w+)\\s*(LIKE|=)\\s*\\?").matcher(selection);
                for (int a = 0; m.find(); a++) {
                    Object v = value(e.getKey(), e.getValue(), m.group(1));
                    match &= m.group(2).equals("=") ? args[a].equals(v == null ? null : v.toString()) : like(v == null ? null : v.toString(), args[a]);
                }
            }
            if (match) ids.add(0, e.getKey()); // newest first
        }
        return ids;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // sortOrder is ignored; MediaStore applies it as ORDER BY.
        for (long id : select(uri, selection, selectionArgs)) {
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) values[c] = value(id, rows.get(id), projection[c]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) row.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        File file = fileOf(row);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        long id = nextId++;
        rows.put(id, row);
        return ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(fileOf(row), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = select(uri, selection, selectionArgs);
        for (long id : ids) fileOf(rows.remove(id)).delete();
        return ids.size();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Long> ids = select(uri, selection, selectionArgs);
        // A new DISPLAY_NAME or RELATIVE_PATH moves only the row, not its file, unlike MediaStore.
        for (long id : ids) rows.get(id).putAll(values);
        return ids.size();
    }

    @Override
    public String getType(Uri uri) {
        // Always null; MediaStore returns the row's MIME type.
        return null;
    }
}
