/*
 * Queries the contacts for id and name and shows the names in a simple list. A tap writes the
 * intent's data URI into that contact's CUSTOM_RINGTONE, shows the name in a toast and finishes.
 */
package com.cymenex.ringtonemaker;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the device's contacts by name; the contact tapped gets the sound whose URI is the
 * intent's data as its ringtone.
 */
public class ContactActivity extends ListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // _ID is needed by the cursor adapter, and it supplies the row id that onListItemClick
        // receives.
        Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,
                new String[] {Contacts._ID, Contacts.DISPLAY_NAME}, null, null,
                Contacts.DISPLAY_NAME);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[] {Contacts.DISPLAY_NAME}, new int[] {android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
        // Only the tapped contact is updated, because its id is appended to the URI.
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values,
                null, null);
        // The adapter's item is the cursor moved to this position, so the name comes from the same
        // row that was updated.
        Cursor contact = (Cursor) getListAdapter().getItem(position);
        String name = contact.getString(contact.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
        Toast.makeText(this, getString(R.string.ringtone_assigned, name), Toast.LENGTH_SHORT).show();
        finish();
    }
}
