/*
 * Shows saved PNG collages from a folder on external storage as a grid, newest first, or a warning
 * text when none load. Each onResume rebuilds the list through getData, binds it to a
 * GridViewAdapter, and opens ImageDisplayScreen with the tapped item's file path. Creation logs a
 * screen view and shows an ad when one is ready, Back does the same as on the start menu, and
 * onDestroy clears the shared ImageLoader caches.
 */
package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvanor.photogridbuilder.Objects.ImageItem;
import com.melvanor.photogridbuilder.adapter.GridViewAdapter;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class ViewCreationActivity extends Activity 
{
	private static final String TAG = "KM";
	private GridView gridView;
	private GridViewAdapter customGridAdapter;
	/**
	 * Replaced by a fresh list on every getData call; the click listener reads this field at tap
	 * time, so positions match the latest load.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.layoutgrid);
			
		Tracker t = ((ApplicationController) this.getApplication()).getTracker();
		t.setScreenName("ViewCreationActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
	
		if(AdMobManager.isReady(getApplication()))
		{
			AdMobManager.show();
		}
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)  {
			if (AdMobManager.isReady(getApplication())) {
				AdMobManager.show();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	private void getData()
	{
		imageItems = new ArrayList<ImageItem>();
		
		String filePath = Environment.getExternalStorageDirectory().toString()+getString(R.string.image_path);
		// Drops the last six characters of the combined storage path before using it as the folder
		// to scan.
		filePath = filePath.substring(0, filePath.length()-6) ;

		Log.v(TAG,"filePath :"+filePath);
		File folder = new File(filePath);
		Log.v(TAG,"exist :"+folder.exists());
		
		if (folder.exists())
		{
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir,String name)
				{
					return (name.toLowerCase().endsWith(".png"));
				}
			};

			//Sort Files.
			File[] filesinfolder = folder.listFiles(filter);
			Arrays.sort(filesinfolder, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Arguments are compared in reverse so larger lastModified values sort first,
					// giving newest-first order.
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			
			for(int i=0;i<filesinfolder.length;i++)
			{
					
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // A sample size of 2 decodes each bitmap at half width and half height, so a
		        // quarter of the pixels.
		        options.inSampleSize = 2;
		    	Bitmap bitmap = null;
		        try (InputStream in = this.getContentResolver().openInputStream(Uri.fromFile(filesinfolder[i])))
		        {
		        	bitmap = BitmapFactory.decodeStream(in, null, options);
		        } catch (Exception e) {
		        	}
		        	
				// Files whose decode fails or throws are skipped, so grid positions can differ
				// from positions in the file array.
				if (bitmap != null)
				{
					
					SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
					DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					
					//Get date from file name
					String datestr = filesinfolder[i].getName().substring(6, filesinfolder[i].getName().lastIndexOf("."));
					Date date;
					try {
						date = format.parse(datestr);
						datestr = sdf.format(date);
					} catch (ParseException e) {
					}
					
					imageItems.add(new ImageItem(bitmap, datestr, filesinfolder[i].getAbsolutePath()));
						
				}
				
			}
		}

	}
	
		
	@Override
	public void onResume()
	{
		  super.onResume();
		
		  getData();
		  
		  // Get GridView object from xml
		  gridView = (GridView) findViewById(R.id.gridView);
		  TextView warn = (TextView)findViewById(R.id.textWarn);
		  
		  // Runs on every resume, so collages saved while this screen was hidden appear on return.
		  if (imageItems.size()>0)
		  {
			  warn.setVisibility(View.GONE);
			  gridView.setVisibility(View.VISIBLE);
			  // Set custom adapter to gridview
			  customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
			  gridView.setAdapter(customGridAdapter);
			  // Implement On Item click listener
			  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			  {
				
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
				{
					Log.v(TAG,"selected :"+position);
					Intent intent = new Intent(ViewCreationActivity.this, ImageDisplayScreen.class);
					intent.putExtra("imgPath",imageItems.get(position).getImagePath());
					startActivity(intent);
				}
			});
		  	 
		  }
		  else
		  {
			  gridView.setVisibility(View.GONE);
			  warn.setVisibility(View.VISIBLE);
		  }
		
	}

	@Override
	  protected void onDestroy() {
	    // Clears the shared ImageLoader memory and disk caches when this screen is destroyed.
	    ImageLoader.getInstance().clearDiscCache();
	    ImageLoader.getInstance().clearMemoryCache();
	    ImageLoader.getInstance().clearDiskCache();
	    System.gc();
	    super.onDestroy();
	  }
}
