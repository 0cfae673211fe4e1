/*
 * Puts one audio row and three contacts in place, opens the list and picks the contact item from
 * the sound's context menu. It then drives the ContactActivity that was started and checks the
 * name order, the toast, finishing, and that only the tapped contact's ringtone changes.
 */
package com.cymenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private static void addContact(ContentResolver resolver, String name, String ringtone) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        values.put(Contacts.CUSTOM_RINGTONE, ringtone);
        resolver.insert(Contacts.CONTENT_URI, values);
    }

    @Test
    public void tappingAContactGivesItTheChosenSound() {
        // The providers must be registered before the list opens and queries them.
        Fixtures.host();
        Uri sound = Fixtures.addAudio(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Bee.mp3",
                "Bee", "Band", "Live");
        RingdroidSelectActivity list = Fixtures.openList();
        ContentResolver resolver = list.getContentResolver();
        // Carol already has a ringtone, so the test can check that it is left alone.
        addContact(resolver, "Carol", "content://media/external/audio/media/9");
        addContact(resolver, "Bob", null);
        addContact(resolver, "Alice", null);
        Fixtures.pick(list, 0, R.string.context_menu_contact);

        // Builds the chooser from the exact intent the list started, so its data is the sound's
        // URI.
        ContactActivity chooser = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView names = chooser.getListView();
        // Inserted as Carol, Bob, Alice but shown sorted by name.
        assertEquals("Alice", ((TextView) names.getChildAt(0)).getText().toString());
        assertEquals("Bob", ((TextView) names.getChildAt(1)).getText().toString());
        // Taps Bob and passes the row id that the adapter gives for position 1.
        names.performItemClick(names.getChildAt(1), 1, names.getItemIdAtPosition(1));

        assertEquals(chooser.getString(R.string.ringtone_assigned, "Bob"), ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
        // Sorted by name, the rows are Alice, Bob, Carol.
        Cursor contacts = resolver.query(Contacts.CONTENT_URI,
                new String[] {Contacts.CUSTOM_RINGTONE}, null, null, Contacts.DISPLAY_NAME);
        contacts.moveToFirst();
        assertNull(contacts.getString(0));
        contacts.moveToNext();
        assertEquals(sound.toString(), contacts.getString(0));
        contacts.moveToNext();
        assertEquals("content://media/external/audio/media/9", contacts.getString(0));
    }
}
