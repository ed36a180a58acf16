package com.dexati.adclient;

import android.app.Application;

/**
 * Stand-in for the ad service: no ad is ever ready, so the screens never show one.
 */
public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
