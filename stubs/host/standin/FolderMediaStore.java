/* Stand-in for the device's media store, which these machines lack: a ContentProvider registered under
 * MediaStore's authority by the start and the tests, listing the video files of one folder. */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FolderMediaStore extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN);
    private final File folder;

    public FolderMediaStore(File folder) {
        this.folder = folder;
    }

    /** Answers the app's media store queries from the video files of folder. */
    public static void register(Context context, File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        FolderMediaStore store = new FolderMediaStore(folder);
        store.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
    }

    /**
     * Unlike the device's media store, selection and selectionArgs are ignored, every URI but the
     * external video one gets null, and sortOrder takes only one known column with an optional
     * DESC, an unknown column throwing.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) return null;
        File[] files = folder.listFiles((dir, name) -> name.matches("(?i).+\\.(mp4|m4v|mkv|webm|3gp|avi|mov)"));
        if (files == null) files = new File[0];
        Arrays.sort(files);
        List<Object[]> rows = new ArrayList<>();
        for (File file : files) {
            // A file's date taken is its modified time.
            rows.add(new Object[]{rows.size() + 1L, file.getAbsolutePath(), folder.getName(), file.lastModified()});
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            int column = columnIndex(order[0]);
            Comparator<Object[]> comparator = Comparator.comparing(row -> (Comparable) row[column]);
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        String[] names = projection == null ? COLUMNS.toArray(new String[0]) : projection;
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) values[i] = row[columnIndex(names[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int columnIndex(String name) {
        int index = COLUMNS.indexOf(name);
        if (index < 0) throw new IllegalArgumentException("no such column: " + name);
        return index;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not kept: insert gives null and delete and update report no rows, unlike the
     * device's store.
     */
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
