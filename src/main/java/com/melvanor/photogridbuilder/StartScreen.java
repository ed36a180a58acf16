/*
 * Entry menu that logs a screen view and shows an ad when one is ready. Its buttons lead either to
 * the collage builder or to the gallery of saved collages.
 */
package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Button menu  Starting Class
 * 
 */
public class StartScreen extends Activity 
{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.start);
	
		Tracker t = ((ApplicationController) this.getApplication()).getTracker();
		t.setScreenName("StartScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if(AdMobManager.isReady(getApplication()))
		{
			AdMobManager.show();
		}
		
			
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When an ad is ready, Back shows it and closes this screen, returning true so default
		// Back handling is skipped; otherwise the key falls through.
		if (keyCode == KeyEvent.KEYCODE_BACK)  {
			if (AdMobManager.isReady(getApplication())) {
				AdMobManager.show();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onGridCollages(View v)
	{
		startActivity(new Intent().setClass(StartScreen.this,StyleChooserActivity.class));
		// Finishing here means Back from the builder does not return to this menu, unlike
		// onViewCollages.
		finish();
	}

	public void onViewCollages(View v)
	{
		startActivity(new Intent(this, ViewCreationActivity.class));
	}

	
}
