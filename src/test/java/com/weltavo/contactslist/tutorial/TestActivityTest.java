/*
 * Robolectric tests for adding contacts from the dialer and for TestActivity's contact list. The
 * list tests cover sorting, row colour, search, the letter strip, row options, calling and texting
 * from a row, the colour picker, and a fling of MyListView run by SimpleDynamics. Before each
 * test, ContactsProvider is registered under the contacts authority so that inserts, queries and
 * deletes reach a working provider. The OPD_Data folder is also created so the dialer starts
 * without opening settings. Contacts are stored through the dialer's Add contact dialog in add(),
 * and open() then starts a new contacts screen that reads them back.
 */
package com.weltavo.contactslist.tutorial;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvotor.oldphonedialer.DialerActivity;
import com.elvotor.oldphonedialer.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.ContactsProvider;

/** The dialer's Add contact and the contacts screen, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	/**
	 * Used by add() and as the Context for TestActivity's static contact calls.
	 */
	private DialerActivity dialer;

	@Before
	public void phoneWithContactsProvider() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		new File(Environment.getExternalStorageDirectory(), "OPD_Data").mkdirs();
		dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
	}

	/** Adds contacts as a user does: dials the number, taps Add and types the name. */
	private void add(String... namesAndNumbers) {
		// Arguments come in name, number pairs; the number goes first, into the dialer's field.
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			((EditText) dialer.findViewById(R.id.dialed_num)).setText(namesAndNumbers[i + 1]);
			dialer.findViewById(R.id.img_contact).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(ask).getView()).setText(namesAndNumbers[i]);
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Lets the posted insert and toast finish before the next contact or the next check.
			shadowOf(getMainLooper()).idle();
		}
	}

	private static TestActivity open() {
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return screen;
	}

	private static ListView list(TestActivity screen) {
		return screen.findViewById(R.id.my_list);
	}

	private static List<String> names(TestActivity screen) {
		List<String> names = new ArrayList<>();
		// Counts the adapter's items, not the rows on screen, so names off screen are included
		// too.
		for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
			names.add(((TestActivity.Contact) list(screen).getAdapter().getItem(i)).mName);
		}
		return names;
	}

	private static int rowColour(TestActivity screen, int row) {
		// getChildAt counts visible rows only, so row must be on screen.
		return ((ColorDrawable) list(screen).getChildAt(row).findViewById(R.id.layout_row).getBackground()).getColor();
	}

	/** Taps a row, then an entry of the options dialog. */
	private static void option(TestActivity screen, int row, int position) {
		list(screen).performItemClick(list(screen).getChildAt(row), row, row);
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lvOptions);
		// Entries of the options dialog: 0 is Add, 1 is Edit and 2 is Delete, as the row-options
		// test uses them.
		options.performItemClick(null, position, position);
	}

	@Test
	public void theDialersAddContactStoresTheNameWithTheNumberOrAsksForANumber() {
		dialer.findViewById(R.id.img_contact).performClick();
		assertEquals("Dial a number to add into Contacts", ShadowToast.getTextOfLatestToast());

		add("Alice", "5551234");
		assertEquals("New contact added successfully", ShadowToast.getTextOfLatestToast());
		TestActivity screen = open();
		assertEquals(Arrays.asList("Alice"), names(screen));
		assertEquals("5551234", ((TestActivity.Contact) list(screen).getAdapter().getItem(0)).mNumber);
	}

	@Test
	public void everyEntryIsListedByNameInTheSavedColour() {
		// Added out of order; the screen is expected to list them by name.
		add("Carol", "3", "Alice", "1", "Bob", "2");
		// The colour is saved before open(), because the screen reads "listColor" when it starts.
		PreferenceManager.getDefaultSharedPreferences(dialer).edit().putInt("listColor", 0xFF1B5E20).commit();
		TestActivity screen = open();
		assertEquals(Arrays.asList("Alice", "Bob", "Carol"), names(screen));
		assertEquals(0xFF1B5E20, rowColour(screen, 2));
	}

	@Test
	public void theSearchBoxAndTheLetterStripListNamesStartingWithTheText() {
		add("Dan", "1", "Andy", "2", "Anna", "3", "Bea", "4");
		TestActivity screen = open();
		EditText search = screen.findViewById(R.id.editText1);
		// "An" gives Andy and Anna but not Dan: the search box matches only at the start of a
		// name.
		search.setText("An");
		assertEquals(Arrays.asList("Andy", "Anna"), names(screen));
		search.setText("");
		assertEquals(4, names(screen).size());

		ViewGroup letters = screen.findViewById(R.id.charaList);
		assertEquals(26, letters.getChildCount());
		// Child 1 of the 26 letters is B.
		letters.getChildAt(1).performClick(); // B
		assertEquals(Arrays.asList("Bea"), names(screen));
	}

	@Test
	public void getContactsMatchesAnywhereInTheNameAndKeepsOneNamePerNumber() {
		add("Dan", "1", "Andy", "2", "Bea", "3", "Bob", "3");
		// getContacts matches anywhere and ignores case, so "an" finds Dan and Andy. Bea and Bob
		// share number 3, and the map keyed by number keeps just one of them, so "B" gives a size
		// of 1.
		HashMap<String, String> found = TestActivity.getContacts(dialer, "an");
		assertEquals(Map.of("1", "Dan", "2", "Andy"), found);
		assertEquals(1, TestActivity.getContacts(dialer, "B").size());
	}

	@Test
	public void aRowOffersAddEditAndDeleteWhichRemovesEveryContactWithTheNumber() {
		add("Alice", "111", "Bob", "222", "Bobby", "222");
		TestActivity screen = open();

		// Add on the first row opens the system insert screen with an empty phone number.
		option(screen, 0, 0);
		Intent insert = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
		assertEquals("", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		// Row 1 is Bob, since Alice sorts first; Edit prefills his name and number.
		option(screen, 1, 1);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals("Bob", edit.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("222", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		option(screen, 1, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This Contact will be Deleted", shadowOf(ask).getMessage().toString());
		// Bob and Bobby share 222, so deleting Bob's row removes both and leaves only Alice.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("Contact Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Alice"), names(screen));
	}

	@Test
	public void deletingAnUnknownNumberDeletesNothing() {
		add("Alice", "111");
		TestActivity.deleteContact(dialer, "999");
		// An empty text matches every name, so the whole store is compared.
		assertEquals(Map.of("111", "Alice"), TestActivity.getContacts(dialer, ""));
	}

	@Test
	public void aRowsPhotoCallsTheNumberAndItsSmsIconTextsIt() {
		add("Alice", "111");
		TestActivity screen = open();
		View row = list(screen).getChildAt(0);
		// The row's photo places the call; its message icon opens SMS.
		row.findViewById(R.id.contact_photo).performClick();
		assertEquals("Calling...", ShadowToast.getTextOfLatestToast());
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:111", call.getDataString());

		row.findViewById(R.id.msgs).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:111", sms.getDataString());
	}

	@Test
	public void thePickedColourRepaintsTheRowsAndIsKeptForTheNextStart() {
		add("Alice", "111");
		TestActivity screen = open();
		screen.findViewById(R.id.imageView1).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The dialog's content holds one child, the row of swatches that ColorPickerDialog sets;
		// child 3 is COLORS[3].
		ViewGroup colours = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		colours.getChildAt(3).performClick();
		shadowOf(getMainLooper()).idle();

		assertFalse(picker.isShowing());
		assertEquals(ColorPickerDialog.COLORS[3], rowColour(screen, 0));
		// A new screen shows the same colour, so the choice has been saved.
		assertEquals(ColorPickerDialog.COLORS[3], rowColour(open(), 0));
	}

	@Test
	public void aFlingScrollsTheListThroughItsDynamicsAndStopsAtItsEnd() {
		// Twelve contacts give the list room to scroll; the last index is 11.
		for (int i = 10; i < 22; i++) {
			add("Name " + i, "" + i);
		}
		TestActivity screen = open();
		MyListView list = (MyListView) list(screen);
		// An array, so the anonymous subclass can count calls to onUpdate.
		int[] updates = { 0 };
		list.setDynamics(screen.new SimpleDynamics(0.9f, 0.6f) {
			@Override
			protected void onUpdate(int dt) {
				updates[0]++;
				super.onUpdate(dt);
			}
		});

		// Choreographer frames come every 16 ms, so the dynamics are stepped about 60 times a
		// second while the looper idles.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)); // a phone's 60 frames a second
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		for (int i = 1; i <= 3; i++) {
			// The finger rises 80 px every 10 ms. MyListView negates the upward velocity, so it
			// becomes positive, well above the fling minimum, and the list scrolls towards its
			// end.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 300 - 80 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, 20, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

		assertTrue(updates[0] > 0);
		// At rest, the list can go no further down and shows its last row.
		assertFalse(list.canScrollList(1));
		assertEquals(11, list.getLastVisiblePosition());
		int settled = updates[0];
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once at rest, the runnable stops reposting itself, so another second brings no more
		// updates.
		assertEquals(settled, updates[0]);
	}
}
