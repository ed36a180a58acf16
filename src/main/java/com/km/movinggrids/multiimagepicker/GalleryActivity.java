/*
 * Hosts the photo picker screen. It builds a GalleryView over its album list, photo grid and
 * bottom selection strip, and that view calls back into onSingleSelection or onPhotoSelection as
 * photos are tapped. The "multi_selection" intent extra picks the mode: in single mode the strip
 * and hint are hidden, and the first tap returns a path to the caller. An ad is shown on start,
 * and again on back when the ad manager reports ready.
 */
package com.km.movinggrids.multiimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanor.photogridbuilder.ApplicationController;
import com.melvanor.photogridbuilder.R;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import it.sephiroth.android.library.widget.HListView;

public class GalleryActivity extends Activity {

	private LinearLayout mLinearNext;
	private GalleryView mGalleryPhoto;
	private LinearLayout mLinearLayoutGalleryPhotos;
	private HListView mLinearBottomLayout;
	private View textviewPhotoSelectionMsg;
    /**
     * Shared close flag: onCreate resets it to 0, and onResume closes the screen whenever it holds
     * -1.
     */
    public static int finish = 0;
	private TextView textviewCounter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_collage_gallery);
		

		mLinearBottomLayout = (HListView) findViewById(R.id.hListView1);
		mLinearLayoutGalleryPhotos = (LinearLayout) findViewById(R.id.layoutGalleryPhoto);
		mLinearNext = (LinearLayout) findViewById(R.id.scollBottom);
		textviewPhotoSelectionMsg = findViewById(R.id.textViewActivityStickerInfoSticker);
		textviewCounter = (TextView)findViewById(R.id.textview_photo_counter);
		final boolean isMultiSelection = getIntent().getBooleanExtra("multi_selection", false);
		// The activity itself is passed as the context; GalleryView casts it back to
		// GalleryActivity to deliver selection callbacks.
		mGalleryPhoto = new GalleryView(this, mLinearLayoutGalleryPhotos,mLinearBottomLayout, mLinearNext);
		mGalleryPhoto.setMultiSelection(isMultiSelection);
		if (isMultiSelection == false) {
			findViewById(R.id.scollBottom).setVisibility(View.GONE);
			textviewPhotoSelectionMsg.setVisibility(View.GONE);
		}
		

		finish = 0;
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("GalleryActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		if(AdMobManager.isReady(getApplication())==true){
		   AdMobManager.show();
		  
		}
	}

	/**
	 * Returns the tapped path under "path" with RESULT_OK and closes the screen.
	 */
	public void onSingleSelection(String url) {
		final Intent intent = new Intent();
		intent.putExtra("path", url);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void onPhotoSelection(int size){
		// Counts of 0 and 1 take the singular wording. For example, 3 gives "3 Photos are
		// selected." while 0 gives "0 Photo is selected."
		textviewCounter.setText( (size <=1) ? size + " Photo is selected." :  size + " Photos are selected." );
	}

	@Override
	protected void onResume() {
			// The gallery refresh runs before the flag check, so it still happens when the screen
			// is about to close.
			mGalleryPhoto.refresh();			
			if (finish == -1) {
			finish();
		   }
		super.onResume();
		
  
	}


	public void onClickCloseHint(View v){
		textviewPhotoSelectionMsg.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back is consumed only when an ad is ready: the ad shows and the screen closes. Otherwise
		// the default back handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			 if(AdMobManager.isReady(getApplication())==true){
				  AdMobManager.show();
				  finish();
				  return true;
				}
			 
		}
	    return super.onKeyDown(keyCode, event); 
	
	}
}
