// Stand-in for the system's Contacts provider (authority "com.android.contacts"): the contacts
// table at content://com.android.contacts/contacts, with each contact's name and ringtone.
package providers;

public class ContactsProvider extends SqliteProvider {
    @Override
    protected String[] schema() {
        // Only one table with three columns; the real provider exposes many more tables and
        // columns.
        return new String[] {"CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " display_name TEXT, custom_ringtone TEXT)"};
    }
}
