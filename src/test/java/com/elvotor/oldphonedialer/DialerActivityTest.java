/*
 * Robolectric tests that launch DialerActivity and UserSettingActivity and drive them as a user
 * would: clicks, synthetic touches on the rotary dial, key events and saved preferences. They then
 * check visible views, started intents, toasts and the tone played. Before each test, a media info
 * provider is registered that records every tone source in tonesPlayed, and the OPD_Data folder is
 * created so the dialer takes its normal start. The first-run test deletes that folder to take the
 * other start. Helpers turn shadowed bitmaps and typefaces back into resource ids and font files,
 * because the views hold decoded images rather than ids.
 */
package com.elvotor.oldphonedialer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavo.contactslist.tutorial.TestActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The dialer and its settings, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {

	/**
	 * Each source the media info provider is asked about, in order; tests read index 0 to see
	 * which tone the dialer chose.
	 */
	private final List<DataSource> tonesPlayed = new ArrayList<>();

	/**
	 * Robolectric's media player needs info for every source before it can play it, so every
	 * source gets the same reply here.
	 */
	@Before
	public void notFirstRun() {
		// The phone knows the tones; Robolectric learns them here, as the start does.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			tonesPlayed.add(source);
			// A duration of 200 ms and no preparation delay, so a tone is ready at once and ends
			// soon after.
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		// The first-run test expects a missing folder to send the dialer to settings, so creating
		// it here keeps the other tests on the normal start; mkdirs on an existing folder does
		// nothing.
		new File(Environment.getExternalStorageDirectory(), "OPD_Data").mkdirs();
	}

	private static DialerActivity launch() {
		// setup() runs the activity through create, start, resume and showing its window, so the
		// views have a size before the dial helpers measure them.
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		// Runs the work the dialer posted during its start, so assertions see its final state.
		shadowOf(getMainLooper()).idle();
		return dialer;
	}

	private static void save(String key, String value) {
		// commit() writes at once, so a dialer launched right after reads the value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString(key, value).commit();
	}

	private static int resourceOf(Drawable drawable) {
		// The bitmap's shadow remembers the drawable resource it was decoded from; the cast fails
		// if the view holds anything but a BitmapDrawable.
		return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
	}

	private static int imageOf(DialerActivity dialer, int id) {
		return resourceOf(((ImageView) dialer.findViewById(id)).getDrawable());
	}

	/** The dial shows a copy scaled from the skin's dial image. */
	private static int dialOf(DialerActivity dialer) {
		BitmapDrawable scaled = (BitmapDrawable) ((ImageView) dialer.findViewById(R.id.imgdialler)).getDrawable();
		// Two hops: the scaled bitmap's shadow knows the bitmap it was made from, and that one
		// knows its resource.
		return shadowOf(shadowOf(scaled.getBitmap()).getCreatedFromBitmap()).getCreatedFromResId();
	}

	private static String fontOf(DialerActivity dialer) {
		// pad5 serves as a sample key for the whole keypad's font; the family name is the font
		// file, such as "Shiner.otf".
		return shadowOf(((TextView) dialer.findViewById(R.id.pad5)).getTypeface())
				.getFontDescription().getFamilyName();
	}

	private static String text(DialerActivity dialer) {
		return ((EditText) dialer.findViewById(R.id.dialed_num)).getText().toString();
	}

	private static void click(DialerActivity dialer, int id) {
		dialer.findViewById(id).performClick();
	}

	/** A touch on the dial at an angle (degrees counterclockwise from the right) around its centre. */
	private static void touch(View dial, int action, double degrees, double radius) {
		double r = Math.toRadians(degrees);
		// Screen y grows downwards, so the sine is subtracted: 90 degrees at radius r lands at
		// (width/2, height/2 − r), straight above the centre.
		float x = (float) (dial.getWidth() / 2d + radius * Math.cos(r));
		float y = (float) (dial.getHeight() / 2d - radius * Math.sin(r));
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Finger down on the dial, turned clockwise into the lock zone, lifted, and the dial's return. */
	private static void dial(DialerActivity dialer, double downAngle) {
		View dial = dialer.findViewById(R.id.imgdialler);
		// 0.37 of the smaller side is the ring on which the tests place their finger.
		double radius = Math.min(dial.getWidth(), dial.getHeight()) * 0.37;
		double angle = downAngle;
		touch(dial, MotionEvent.ACTION_DOWN, angle, radius);
		// (angle + 720) % 360 folds negative angles back into 0..359, and the loop stops once that
		// value lies between 310 and 333. From 164 it takes 20 steps to −36, which folds to 324.
		// From 358 it takes only 3 steps, to 328. A start already in that band gets no move at
		// all.
		while ((angle + 720) % 360 <= 309 || (angle + 720) % 360 >= 334) {
			angle -= 10;
			touch(dial, MotionEvent.ACTION_MOVE, angle, radius);
		}
		touch(dial, MotionEvent.ACTION_UP, angle, radius);
		// Five seconds cover the dial's return and the tone before the next turn.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void startShowsTheDialWithTheSavedSkinFontAndBackground() {
		// Saved before launch, because the dialer reads the skin, font and background as it
		// starts.
		save("prefSyncFrequency", "Red");
		save("prefSyncFrequencyfont", "Shiner");
		save("prefSyncFrequencybg", "Background 6");
		DialerActivity dialer = launch();

		assertEquals(View.VISIBLE, dialer.findViewById(R.id.center).getVisibility());
		assertEquals(View.INVISIBLE, dialer.findViewById(R.id.center_pad).getVisibility());
		assertEquals(R.drawable.base_red, imageOf(dialer, R.id.imgBase));
		assertEquals(R.drawable.lock_red, imageOf(dialer, R.id.lock));
		assertEquals(R.drawable.diallers_red, dialOf(dialer));
		assertEquals("Shiner.otf", fontOf(dialer));
		assertEquals(R.drawable.background_six, resourceOf(dialer.getWindow().getDecorView().getBackground()));
	}

	@Test
	public void firstRunMakesTheFolderClearsTheSettingsAndOpensThem() {
		File folder = new File(Environment.getExternalStorageDirectory(), "OPD_Data");
		// File.delete removes only an empty folder; the one made in the setup step is empty, so
		// this succeeds.
		folder.delete();
		// A skin saved beforehand lets the test see that first run clears the settings.
		save("prefSyncFrequency", "Wood");

		DialerActivity dialer = launch();

		assertTrue(folder.isDirectory());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(dialer).contains("prefSyncFrequency"));
		// getNextStartedActivity takes the intent off the queue of started activities.
		assertEquals(UserSettingActivity.class.getName(),
				shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialer.isFinishing());
	}

	@Test
	public void turningTheDialFromADigitToTheLockAddsThatDigitWithTheTone() {
		DialerActivity dialer = launch();
		// A start at 300 degrees turns 35 steps, down to −50, which folds to 310.
		dial(dialer, 300); // 0, the farthest from the lock, turns through the wrap at 360
		dial(dialer, 164); // 6
		assertEquals("06", text(dialer));

		// A touch that only moves inside the lock zone turns nothing; a later short turn adds no digit.
		View dial = dialer.findViewById(R.id.imgdialler);
		double radius = Math.min(dial.getWidth(), dial.getHeight()) * 0.37;
		touch(dial, MotionEvent.ACTION_DOWN, 318, radius);
		touch(dial, MotionEvent.ACTION_MOVE, 320, radius);
		touch(dial, MotionEvent.ACTION_UP, 320, radius);
		// From 164 down to 150 never reaches the band, so this turn must not add a 6.
		touch(dial, MotionEvent.ACTION_DOWN, 164, radius);
		touch(dial, MotionEvent.ACTION_MOVE, 150, radius);
		touch(dial, MotionEvent.ACTION_UP, 150, radius);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("06", text(dialer));
		// With no tone saved, the dialer is expected to play rotating_sound, given as the standard
		// android.resource URI of the raw resource.
		assertEquals(DataSource.toDataSource("android.resource://" + dialer.getPackageName() + "/"
				+ R.raw.rotating_sound), tonesPlayed.get(0));
	}

	@Test
	public void digitOneWrapsAroundZeroDegreesAndAGapBetweenDigitsIsRefused() {
		DialerActivity dialer = launch();
		// 358 and 5 degrees lie on either side of 0, and both are expected to give 1.
		dial(dialer, 358);
		dial(dialer, 5);
		assertEquals("11", text(dialer));

		// At 22 degrees the turn takes 5 steps, ending at −28, which folds to 332, so it reaches
		// the lock; only the start angle makes the digit invalid.
		dial(dialer, 22); // between 1 (below 17) and 2 (above 29)
		assertEquals("11", text(dialer));
		assertEquals("Please dial on correct number", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDialsCentreCallsTheNumberWithThePressedBaseOrAsksForOne() {
		DialerActivity dialer = launch();
		View dial = dialer.findViewById(R.id.imgdialler);
		// Radius 0 puts the touch on the dial's centre, which is expected to act as the call
		// button.
		touch(dial, MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals("Please dial number to Call", ShadowToast.getTextOfLatestToast());
		// With no number typed, the dialer only shows a toast and starts nothing.
		assertNull(shadowOf(dialer).getNextStartedActivity());

		((EditText) dialer.findViewById(R.id.dialed_num)).setText("5551234");
		touch(dial, MotionEvent.ACTION_DOWN, 0, 0);
		Intent call = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
		// While the finger is down, the base shows its pressed image; with no skin saved, the _sil
		// images are the ones expected.
		assertEquals(R.drawable.base_selector_sil, imageOf(dialer, R.id.imgBase));
		touch(dial, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(R.drawable.base_sil, imageOf(dialer, R.id.imgBase));
	}

	@Test
	public void theKeypadTogglesWithTheDialAndItsKeysTypeAndCall() {
		DialerActivity dialer = launch();
		// The toggle swaps the dial for the keypad, brings up the call button and changes its own
		// background.
		click(dialer, R.id.img_keypadToggle);
		assertEquals(View.INVISIBLE, dialer.findViewById(R.id.center).getVisibility());
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.center_pad).getVisibility());
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.botton_left_call_layout).getVisibility());
		assertEquals(R.drawable.dial_style_2, shadowOf(dialer.findViewById(R.id.img_keypadToggle)
				.getBackground()).getCreatedFromResId());

		click(dialer, R.id.img_call_toggle);
		// With an empty field, the keypad's call button only shows the toast.
		assertEquals("Please dial number to Call", ShadowToast.getTextOfLatestToast());
		int[] keys = { R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5, R.id.pad6, R.id.pad7,
				R.id.pad8, R.id.pad9, R.id.pad0, R.id.padStar, R.id.padHash };
		for (int key : keys) {
			click(dialer, key);
		}
		// Each key appends its symbol, in the order pressed.
		assertEquals("1234567890*#", text(dialer));
		click(dialer, R.id.img_call_toggle);
		assertEquals(Uri.parse("tel:1234567890*#"), shadowOf(dialer).getNextStartedActivity().getData());

		click(dialer, R.id.img_keypadToggle);
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.center).getVisibility());
		assertEquals(View.INVISIBLE, dialer.findViewById(R.id.center_pad).getVisibility());
	}

	@Test
	public void starHashAndPlusButtonsAddTheirSymbols() {
		DialerActivity dialer = launch();
		click(dialer, R.id.img_star);
		click(dialer, R.id.img_hash);
		click(dialer, R.id.img_plus);
		assertEquals("*#+", text(dialer));
	}

	@Test
	public void backspaceRemovesTheLastCharacterAndALongPressClearsAll() {
		DialerActivity dialer = launch();
		// Backspace on an empty field leaves it empty.
		click(dialer, R.id.img_backspace);
		assertEquals("", text(dialer));
		((EditText) dialer.findViewById(R.id.dialed_num)).setText("123");
		click(dialer, R.id.img_backspace);
		assertEquals("12", text(dialer));
		// A long press clears the whole number, not just one character.
		dialer.findViewById(R.id.img_backspace).performLongClick();
		assertEquals("", text(dialer));
	}

	@Test
	public void smsGoesToTheNumberOrAsksForOne() {
		DialerActivity dialer = launch();
		click(dialer, R.id.img_sms);
		assertEquals("Dial a number to send SMS", ShadowToast.getTextOfLatestToast());
		((EditText) dialer.findViewById(R.id.dialed_num)).setText("555");
		click(dialer, R.id.img_sms);
		Intent sms = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:555", sms.getDataString());
	}

	@Test
	public void searchOpensTheContacts() {
		DialerActivity dialer = launch();
		click(dialer, R.id.img_search);
		assertEquals(TestActivity.class.getName(),
				shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSettingsIconClosesTheDialerAndBackFromSettingsStartsANewOne() {
		DialerActivity dialer = launch();
		// imageView1 is the dialer's settings icon.
		click(dialer, R.id.imageView1);
		assertTrue(dialer.isFinishing());
		Intent settings = shadowOf(dialer).getNextStartedActivity();
		// The intent is built into the settings screen with no calling activity, so
		// UserSettingActivity.onBackPressed starts a new dialer.
		UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class, settings).setup().get();
		screen.onBackPressed();
		assertEquals(DialerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMenusSettingsAreOpenedForAResultAndOnlyAChangeRecreatesTheDialer() {
		DialerActivity dialer = launch();
		Menu menu = new RoboMenu(dialer);
		dialer.onCreateOptionsMenu(menu);
		dialer.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		ShadowActivity.IntentForResult settings = shadowOf(dialer).getNextStartedActivityForResult();
		// The dialer's menu opens settings with request code 1.
		assertEquals(1, settings.requestCode);

		// The start for a result is also recorded as a plain start, and popping it here keeps it
		// out of the check after Back.
		assertEquals(settings.intent, shadowOf(dialer).getNextStartedActivity());

		// Opened for a result, Back in settings only finishes.
		ActivityController<UserSettingActivity> opened =
				Robolectric.buildActivity(UserSettingActivity.class, settings.intent);
		// Set before setup, so getCallingActivity() is non-null as on a real start for a result,
		// and Back only finishes.
		shadowOf(opened.get()).setCallingActivity(dialer.getComponentName());
		opened.setup().get().onBackPressed();
		assertNull(shadowOf(dialer).getNextStartedActivity());

		// Back gives RESULT_CANCELED; with nothing changed, the dialer keeps running.
		shadowOf(dialer).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertFalse(dialer.isFinishing());

		// A changed tone counts as a change, so the next result finishes the dialer and starts a
		// new one.
		save("prefSyncFrequencytone", "Tone 3");
		shadowOf(dialer).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertTrue(dialer.isFinishing());
		assertEquals(DialerActivity.class.getName(),
				shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachSettingChosenReachesTheNextDialer() {
		// ListPreference.setValue also saves the value, as choosing in the list would.
		UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		((ListPreference) screen.findPreference("prefSyncFrequency")).setValue("Wood");
		((ListPreference) screen.findPreference("prefSyncFrequencyfont")).setValue("BigBook");
		((ListPreference) screen.findPreference("prefSyncFrequencytone")).setValue("Tone 2");
		((ListPreference) screen.findPreference("prefSyncFrequencybg")).setValue("Background 2");
		screen.onBackPressed();
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		shadowOf(getMainLooper()).idle();

		// Wood is expected to give the plain base, lock and dial, and Background 2 to give
		// background_one.
		assertEquals(R.drawable.base, imageOf(dialer, R.id.imgBase));
		assertEquals(R.drawable.lock, imageOf(dialer, R.id.lock));
		assertEquals(R.drawable.diallers, dialOf(dialer));
		assertEquals("BigBook.otf", fontOf(dialer));
		assertEquals(R.drawable.background_one, resourceOf(dialer.getWindow().getDecorView().getBackground()));
		// 40 degrees turns 7 steps, down to −30, which folds to 330, and is expected to dial 2.
		dial(dialer, 40);
		assertEquals("2", text(dialer));
		// With Tone 2 saved, the first tone expected is rotaryphone1.
		assertEquals(DataSource.toDataSource("android.resource://" + dialer.getPackageName() + "/"
				+ R.raw.rotaryphone1), tonesPlayed.get(0));
		// The pressed base of the skin
		touch(dialer.findViewById(R.id.imgdialler), MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals(R.drawable.base_selector_3, imageOf(dialer, R.id.imgBase));
	}

	@Test
	public void volumeKeysSetTheMusicVolumeAndBackAsksBeforeExit() {
		DialerActivity dialer = launch();
		AudioManager audio = (AudioManager) dialer.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Each volume key moves the music stream by one step, from 5 down to 4 and back up to 5.
		dialer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		dialer.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		dialer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You want to Exit", shadowOf(exit).getMessage().toString());
		// The negative button only dismisses the dialog; idling runs the posted dismissal before
		// isShowing is checked.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(dialer.isFinishing());
		// onBackPressed raises the same question as the back key, and the positive button finishes
		// the dialer.
		dialer.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(dialer.isFinishing());
	}
}
