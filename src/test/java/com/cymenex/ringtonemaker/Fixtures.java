/*
 * host must run first. It registers content providers for the media and contacts authorities,
 * marks external storage as mounted and makes AsyncTasks run on the calling thread. The other
 * helpers insert rows, mark packages as installed, and open and drive the list. They idle the main
 * looper so posted work is done before a test asserts.
 */
package com.cymenex.ringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import providers.ContactsProvider;
import providers.MediaStoreProvider;

/** The host's part, as the start does it, and the rows that the tests put in the stand-ins. */
final class Fixtures {
    static void host() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runnable::run as the executor makes background work finish inside execute, so results
        // are ready without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Adds an audio row with the IS_ columns given set. */
    static Uri addAudio(Uri volume, String path, String title, String artist, String album, String... flags) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        for (String flag : flags) {
            values.put(flag, 1);
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Lets package lookups on the app's PackageManager find this package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static RingdroidSelectActivity openList() {
        // setup takes the activity through create, start and resume.
        RingdroidSelectActivity list = Robolectric.buildActivity(RingdroidSelectActivity.class).setup().get();
        idle();
        return list;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the row, as a person does, and taps the context menu item with that title. */
    static void pick(RingdroidSelectActivity list, int row, int title) {
        // The long press opens the context menu as an AlertDialog, which then becomes the latest
        // dialog.
        list.getListView().getChildAt(row).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The loop does not stop at a match, so every item with that title is clicked.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getTitle().equals(list.getString(title))) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
    }
}
