package com.elvotor.oldphonedialer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import phone.ContactsProvider;

/**
 * The start: launches DialerActivity on Robolectric, the app's host here, as the phone's launcher
 * would, with the host parts the phone has and Robolectric lacks (the contacts provider, the
 * tones' media info), and saves what the screen shows to target/dialer.png.
 * Run it with: mvn -q test -Dtest=StartDialer
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDialer {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class, launch).setup().get();
		if (dialer.isFinishing()) {
			// First run: the dialer opened settings; leaving them with Back starts a new dialer.
			UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
					shadowOf(dialer).getNextStartedActivity()).setup().get();
			System.out.println("First run: settings opened, then left with Back");
			settings.onBackPressed();
			dialer = Robolectric.buildActivity(DialerActivity.class,
					shadowOf(settings).getNextStartedActivity()).setup().get();
		}
		shadowOf(getMainLooper()).idle();

		View screen = dialer.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/dialer.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("DialerActivity started; its screen is in target/dialer.png");
	}
}
