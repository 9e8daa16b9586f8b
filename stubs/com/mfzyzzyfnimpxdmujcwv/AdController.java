/*
 * Stand-in for the ad SDK that DialerActivity calls under this package name. Ad services are
 * not rebuilt here: this class only lets the dialer's code run, and shows no ad.
 */
package com.mfzyzzyfnimpxdmujcwv;

import android.app.Activity;

public class AdController {

	public AdController(Activity activity, String id) {
	}

	public void loadAd() {
	}

	public void destroyAd() {
	}
}
