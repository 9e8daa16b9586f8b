package com.elvotor.oldphonedialer;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * UserSettingActivity
 * the skin, font, tone and background that DialerActivity reads
 */
public class UserSettingActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	/**
	 * The dialer finished itself when it opened this screen from its settings icon or on first
	 * run, so Back starts it again. Opened for a result (the dialer's menu), Back only finishes and
	 * the dialer rereads the settings in onActivityResult.
	 */
	@Override
	public void onBackPressed() {
		if (getCallingActivity() == null) {
			startActivity(new Intent(this, DialerActivity.class));
		}
		super.onBackPressed();
	}
}
