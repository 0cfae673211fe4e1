// Stand-in for the system's MediaStore provider (authority "media"): the audio tables of the
// internal and external volumes, at content://media/<volume>/audio/media.
package providers;

import android.content.ContentValues;
import android.net.Uri;

import java.util.Locale;

public class MediaStoreProvider extends SqliteProvider {
    private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
            + " title TEXT, title_key TEXT, artist TEXT, album TEXT, mime_type TEXT,"
            + " duration INTEGER, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
            + " is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)";

    @Override
    protected String[] schema() {
        return new String[] {"CREATE TABLE internal" + COLUMNS, "CREATE TABLE external" + COLUMNS};
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The sort key follows the title, as MediaStore's does.
        if (!values.containsKey("title_key")) {
            // Plain lower-casing of the title; the real MediaStore builds this key with a
            // collation function, so sort orders can differ.
            values.put("title_key", values.getAsString("title").toLowerCase(Locale.ROOT));
        }
        return super.insert(uri, values);
    }
}
