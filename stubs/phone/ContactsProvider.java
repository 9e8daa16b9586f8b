/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. A small SQLite store that serves just what the app calls: the batch inserts of a raw
 * contact with its name and phone rows, the list of phone entries, the lookup by phone number and
 * the delete by lookup key. The start and the tests register it with Robolectric; the app's
 * manifest does not name it.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

public class ContactsProvider extends ContentProvider {

	private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3, PHONE_LOOKUP = 4, LOOKUP = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " account_type TEXT, account_name TEXT, display_name TEXT)");
		// data1 is the number and data2 its type, as the Phone columns name them.
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " raw_contact_id INTEGER, data1 TEXT, data2 INTEGER)");
		// One row per phone entry with its contact's name; a contact's id is its lookup key.
		db.execSQL("CREATE VIEW phone_view AS SELECT phones._id AS _id, raw_contact_id,"
				+ " raw_contact_id AS contact_id, raw_contact_id AS lookup, display_name, data1, data2"
				+ " FROM phones JOIN raw_contacts ON raw_contacts._id = raw_contact_id");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		int match = MATCHER.match(uri);
		if (match == RAW_CONTACTS) {
			id = db.insert("raw_contacts", null, values);
		} else if (match != DATA) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		} else if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
			id = values.getAsLong(Data.RAW_CONTACT_ID);
			ContentValues name = new ContentValues();
			name.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
			db.update("raw_contacts", name, "_id = ?", new String[] { String.valueOf(id) });
		} else {
			ContentValues phone = new ContentValues(values);
			phone.remove(Data.MIMETYPE);
			id = db.insert("phones", null, phone);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		switch (MATCHER.match(uri)) {
		case PHONES:
			return db.query("phone_view", projection, selection, selectionArgs, null, null, sortOrder);
		case PHONE_LOOKUP:
			// Every contact that holds the number, once each.
			return db.query("phone_view", projection, "data1 = ?",
					new String[] { uri.getLastPathSegment() }, "lookup", null, null);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != LOOKUP) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String[] contact = { uri.getLastPathSegment() };
		db.delete("phones", "raw_contact_id = ?", contact);
		return db.delete("raw_contacts", "_id = ?", contact);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app updates no contact");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
