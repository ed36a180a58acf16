/*
 * Runs the collage editing screen: a StickerViewPath canvas in fixed-frame mode, chosen when the
 * launching intent carries a "frame" resource, or in free-flow mode, with a toolbar for text,
 * freehand drawing, textures, stickers, help and save. Photos, stickers and text images come back
 * from the gallery, sticker, text, effects and cut screens through startActivityForResult, and
 * onActivityResult routes them by request code, decodes them and hands ImageObjectPath objects to
 * the view. Fixed-frame slot geometry comes from the Constant layout tables, and mapPoints must
 * run before any use of mScaleX and mScaleY because it is what sets them. One photo's edit or cut
 * is chained through currentObject, tempPointInfo and mOutputFilePath, which the double-tap menu
 * sets before the other screen opens. Saving renders the view into a bitmap, crops its transparent
 * border and writes a PNG on a background task, and the final back press deletes the temp folder.
 */
package com.melvanor.photogridbuilder.path;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melvanor.photogridbuilder.ApplicationController;
import com.melvanor.photogridbuilder.CutActivity;
import com.melvanor.photogridbuilder.EffectsActivity;
import com.melvanor.photogridbuilder.HelpActivity;
import com.melvanor.photogridbuilder.R;
import com.melvanor.photogridbuilder.TextArtActivityNew;
import com.melvanor.photogridbuilder.bean.Constant;
import com.km.movinggrids.beans.Drawing;
import com.km.movinggrids.multiimagepicker.GalleryActivity;
import com.km.movinggrids.utility.EffectSelectListener;
import com.km.movinggrids.view.CustomTouch;
import com.km.movinggrids.view.TextObject;
import com.melvanor.photogridbuilder.stickers.StickerCategoryActivity;
import com.melvanor.photogridbuilder.util.BitmapUtil;
import com.melvanor.photogridbuilder.util.FontUtils;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class StickerActivityPath extends Activity implements View.OnClickListener,EffectSelectListener,StickerViewPath.ClickListener, StickerViewPath.TapListener {

	private LinearLayout mLayoutTopBar;
	Context mContext;
	/**
	 * Static, so every instance of this activity shares it; onCreate points it at the effects
	 * folder and creates that folder if it is missing.
	 */
	private static File mFolder;
	private ProgressDialog mProgressDialog;
	/**
	 * Request code for the cut screen; its result replaces the bitmap and url of every image equal
	 * to currentObject.
	 */
	protected static final int REQUEST_CUT_PHOTO = 10;
	/**
	 * Read from the launching intent's "type" extra and passed to the view; when it is 103 the
	 * slot tables come from the shape methods of Constant, otherwise from the irregular ones.
	 */
	private int mType;
	/**
	 * The image last chosen in the double-tap menu for edit or cut; effects and cut results are
	 * written back into the images that equal it.
	 */
	private Object currentObject;
	private LinearLayout mSeekbar_layout;
	private SeekBar seekbarBrushSize;
	private int mBrushSize;
    /**
     * 1-based slot number of the add button tapped last; loadPhotoIntoSlot and
     * applyEditedPhotoInFrame index the layout tables with choice - 1, so 0 would read index -1.
     */
    private int choice;
    /**
     * Frame-bitmap-to-view scale per axis, written only by mapPoints and read by the outline and
     * hit-test code, so a value stays as it was until mapPoints runs again.
     */
    private float mScaleX,mScaleY;
    /**
     * Path the effects or cut screen is told to save to, and the file decoded when that screen's
     * result arrives; the double-tap menu or its confirmation dialogs set it before either screen
     * opens.
     */
    private String mOutputFilePath;
    private static final String LOG_TAG = "KM";
	private static final String TAG = "KM";	
	/**
	 * Screen size from getDisplaySize. It is the decode bound (half of it in fixed-frame mode),
	 * the free-flow texture size, and the input to mapPoints and getStickers.
	 */
	private Point point;
	private StickerViewPath view;
	private ImageView imageViewhelp;
	private ImageView imageViewSticker;
	private ImageView imageViewtext;
	private ImageView imageViewFreehand;
	private ImageView imageViewtexture;
	/**
	 * Chooses which colour preference the picker uses: true for color_2, false for color_1. The
	 * only assignment shown sets it to false.
	 */
	private boolean isTextColorClicked;
	private final int REQUEST_ADD_STICKER = 130;
	public static final int REQUEST_GALLERY_IMAGE = 100;
	private final int REQUEST_ADD_TEXT = 149;
	/**
	 * Frame drawable id from the "frame" extra, or 0 in free flow; it also keys the Constant
	 * layout tables for slot centres and outlines.
	 */
	private int resourceID;

	/**
	 * True only when the intent carried a "frame" extra. Unlike isFreeFlow it is never changed
	 * later, so it still chooses the fixed-mode menu after LoadPhotosTask has switched to free
	 * flow.
	 */
	private boolean isFixedCollageClicked;
	/**
	 * Touch point of the last edit request; applyEditedPhotoInFrame hit-tests it against the
	 * photo's path, and the effects branch clears it afterwards.
	 */
	private CustomTouch.PointInfo tempPointInfo;
	private float scale;
	private boolean isFreeFlow=false;
	/**
	 * Strip that addCategories fills with one tile per texture; layoutTextures below is the panel
	 * holding it, which the texture button shows and hides.
	 */
	private LinearLayout containerTextures;
	private View layoutTextures;
	boolean isBottom = true;
	  /**
	   * Request code for the effects screen that startEffects opens.
	   */
	  private static final int ACTION_REQUEST_EFFECTS = 200;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_path);

		mContext = this;
		// getExtras() must return non-null here; a missing "type" extra reads as 0.
		mType= getIntent().getExtras().getInt("type");
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("Saving Image...");
		mProgressDialog.setCancelable(false);
		// Two folders are created up front: the effects folder, and the temp folder that holds the
		// Edit_ and CutPaste_ working folders and is deleted on the final back press.
		mFolder = new File(Constant.EFFECTS);
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}

		File mOutputFolder = new File(Constant.TEMP);
		if(!mOutputFolder.exists()){
		mOutputFolder.mkdirs();
		}
		resourceID = 0;
		
		final Bundle bundle = getIntent().getExtras();
		// A "frame" extra selects fixed-frame mode; without one the screen starts in free flow.
		if(bundle!=null&& bundle.containsKey("frame") ){
			resourceID = bundle.getInt("frame");
			isFixedCollageClicked = true;
			isFreeFlow=false;
		}else{
			isFixedCollageClicked = false;
			isFreeFlow=true;
		}
		// The view reports double taps through onDoubleTapListener and add-button taps through
		// onClickListener, both on this activity.
		view = (StickerViewPath) findViewById(R.id.sticker);
		view.setType(mType);
		view.setOnTapListener(this);
		view.setOnButtonClickListener(this);

		seekbarBrushSize=(SeekBar)findViewById(R.id.seekbar_brushsize);
        seekbarBrushSize.setMax(50);
        // setProgress runs before the listener is attached, so the initial 10 is not sent to the
        // view, and the view keeps its own brush size until the bar is moved.
        seekbarBrushSize.setProgress(10);
        seekbarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// brush size never goes below 10
				if(progress < 10)
					progress = 10;
				// Positions 0 to 9 all give 10, and positions 10 to 50 map one to one onto the
				// brush size.
				mBrushSize = progress;
				view.setBrushSize(mBrushSize);
			}
		});
		
		  imageViewtext=(ImageView) findViewById(R.id.imageViewAddText);
		  imageViewFreehand=(ImageView) findViewById(R.id.imageViewDrawFreehand);
		  imageViewtexture=(ImageView) findViewById(R.id.imageViewTexture);
		  imageViewSticker=(ImageView) findViewById(R.id.imageViewSticker);
		  imageViewhelp=(ImageView) findViewById(R.id.imageViewhelplayout);
		  layoutTextures=findViewById(R.id.teture_option);
		  containerTextures=(LinearLayout) findViewById(R.id.containerTextures);

			// Fills the texture strip before the panel is hidden; each tile's click re-textures
			// the view.
			addCategories();
		  
		  layoutTextures.setVisibility(View.GONE);
		  imageViewtexture.setImageResource(R.drawable.btn_texture_normal);

	      mLayoutTopBar = (LinearLayout) findViewById(R.id.layouttopBar);
	        layouttopBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
	        mSeekbar_layout=(LinearLayout) findViewById(R.id.seekbar_layout);

	        // The display size is read once here, and later decoding and mapping assume it stays
	        // the same.
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			point = getDisplaySize(display);
			// The add-photo icon is decoded without density scaling, so it keeps the drawable's
			// own pixel size.
			Bitmap bg_btn = getBitmap(R.drawable.ic_addphoto_normal,false);
			if(resourceID != 0){
				// The frame is decoded with density scaling, and its size then drives mapPoints,
				// createTexture and getStickers.
				Bitmap bitmap = getBitmap(resourceID,true);
				view.setBitmap(bitmap);
				view.invalidate();
			
			}
			// Must run after the frame bitmap is set, since createTexture reads view.getBitmap() in
			// fixed mode to size and mask the texture.
			int resource = getRandom(textures_resources);
			Bitmap texture=createTexture(resource);
			view.setTexture(texture);
			view.invalidate();
			// Gets resourceID, which is 0 in free flow, together with the add-photo icon and the
			// display size.
			view.addButtons(resourceID,bg_btn, point);
			// pd is the dialog LoadPhotosTask shows, so it must exist before any gallery result
			// starts that task.
			pd = new ProgressDialog(this) ;
				pd.setTitle("Please Wait!");
				pd.setCancelable(false);
				pd.setMessage("Creating Collage");

				scale = getResources().getDisplayMetrics().density;
			  // Records a screen view with the application's analytics tracker.
			  Tracker t = ((ApplicationController) getApplication()).getTracker();
			     
			     t.setScreenName("StickerActivityPath");
			     t.send(new HitBuilders.AppViewBuilder().build());
			     
		//Ads
			     if (AdMobManager.isReady(getApplication())) {
						AdMobManager.show();
					}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AdMobManager.isReady(getApplication())) {
				AdMobManager.show();
				finish();
				processed = true;
			}
		}
		if (!processed) {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}
 
	/**
	 * Twenty tileable textures. onCreate picks one at random, and addCategories lists them all,
	 * where a tile's view id minus 1000 gives its index here.
	 */
	private int[] textures_resources = {
			R.drawable.texture1,
			R.drawable.texture2,
			R.drawable.texture3,
			R.drawable.texture4,
			R.drawable.texture5,
			R.drawable.texture6,
			R.drawable.texture7,
			R.drawable.texture8,
			R.drawable.texture9,
			R.drawable.texture10,
			R.drawable.texture11,
			R.drawable.texture12,
			R.drawable.texture13,
			R.drawable.texture14,
			R.drawable.texture15,
			R.drawable.texture16,
			R.drawable.texture17,
			R.drawable.texture18,
			R.drawable.texture19,
			R.drawable.texture20,
			};
	/**
	 * Picks an element with uniform probability; the array must not be empty, since nextInt(0)
	 * throws.
	 */
	public static int getRandom(int[] array) {
		int rnd = new Random().nextInt(array.length);
		return array[rnd];
    }
	@Deprecated
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
	/**
	 * Starts the save in the background and returns at once; errors while saving are reported by
	 * the task's toast, not through the declared exception.
	 */
	private void saveOutput(Bitmap display) throws FileNotFoundException {
		new SaveOutputAsynchTask(display).execute();
	}
	/**
	 * Writes the composed collage as a PNG under external storage plus the image_path string. The
	 * progress dialog is shown while it runs, and a toast reports the result.
	 */
	public class SaveOutputAsynchTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The file name is fixed when the task object is created and has one-second resolution, so
		 * two saves within the same second get the same name.
		 */
		String filePath = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path) + getCurrentImageName();
		File file = new File(filePath);
		Bitmap display;
		boolean isSaved=false;
		public SaveOutputAsynchTask(Bitmap bitmap) {
			display=bitmap;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// A recycled bitmap is skipped and isSaved stays false, which leads to the failure
			// toast.
			if(!display.isRecycled()){
				// The crop replaces display, so the cropped bitmap is what gets written and later
				// recycled.
				display=cropTransparentArea(display);
				// Creates the folder chain if needed; try-with-resources closes the stream even
				// when compress throws.
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {

					// PNG is lossless, so the quality value 90 does not change the output.
					display.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					isSaved=true;
				} catch (Exception e) {
					e.printStackTrace();
					isSaved=false;
				}
				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss(); 
			
			if(isSaved){
				// On success an ad is shown first if one is ready, and then the toast.
				if (AdMobManager.isReady(getApplication())) {
					AdMobManager.show();
				}
				Toast.makeText(StickerActivityPath.this, "Collage saved. Can be viewed anytime from \"View Collages\" and shared with friends.", Toast.LENGTH_LONG).show();	
			}else{
				Toast.makeText(StickerActivityPath.this, "Unable to save Collage. Please Check Disk Space.", Toast.LENGTH_LONG).show();
			}
			// The bitmap this task holds is recycled after the attempt whatever the outcome, so it
			// must not be drawn again.
			if(display!=null){
				display.recycle();
				display=null;
			}
			
			super.onPostExecute(result);
		}

	}
	 /**
	  * Builds a name of 14 digits, four for the year and then two each for month, day, hour
	  * (0-23), minute and second, followed by .png.
	  */
	 public static String getCurrentImageName() {
			DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
			return fmt.format(new Date()) + ".png";
		}
	 
	 
	/**
	 * Called by the view when a slot's add button is tapped. choice is kept as the 1-based slot
	 * number that loadPhotoIntoSlot uses, and the toolbar is reset before the gallery opens.
	 */
	@Override
	public void onClickListener(int layout,int choice) {
	this.choice = choice;
	layouttopBarFreeHand.setVisibility(View.GONE);
	layoutTextures.setVisibility(View.GONE);
	view.setFreHandDrawMode(false);
	imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
	imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
	imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
	imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
	imageViewhelp.setImageResource(R.drawable.btn_help_normal);
	openCustomGallery();
}
	/**
	 * The picked photo comes back through onActivityResult under REQUEST_GALLERY_IMAGE.
	 */
	private void openCustomGallery() {
		Intent intent = new Intent(StickerActivityPath.this,GalleryActivity.class);
		startActivityForResult(intent, REQUEST_GALLERY_IMAGE);

	}
	/**
	 * Paths picked in the gallery that LoadPhotosTask reads; each gallery result replaces the
	 * list.
	 */
	ArrayList<String> imagePaths;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every branch runs inside one catch-all, so a missing extra, a null intent or a failed
		// cast is printed and that result is dropped.
		try{
			// Only successful results are handled; any other result code sets this activity's own
			// result to cancelled.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 0:
					// Request code 0 expects a serializable "list" of paths and loads all of them
					// in free-flow mode.
					imagePaths=(ArrayList<String>) data.getSerializableExtra("list");
					new LoadPhotosTask().execute();
					break;
				case REQUEST_CUT_PHOTO:  // the cropped image was written to mOutputFilePath
					int reqwidth,reqheight;
					if(isFreeFlow){
						// Free-flow images are decoded at 300 x 300. Fixed-frame images are
						// decoded at up to half the screen in each direction, as in loadPhotoIntoSlot.
						reqwidth=300;
						reqheight=300;
					}else{
						reqwidth=point.x/2;
						reqheight=point.y/2;
						
					}
					// Decoded from the file that the cut screen wrote to mOutputFilePath.
					Bitmap bitmapFromFile = BitmapUtil.getBitmap(this, mOutputFilePath,reqwidth, reqheight);
                    ArrayList<Object> mImages = view.getImages();
					// currentObject, set from the double-tap menu, is matched with equals against
					// every image. Each match gets the new bitmap and the new file path.
					for (Object image : mImages) {
						// Each match also takes mOutputFilePath as its url, so the next double tap
						// sees a CutPaste_ folder and can offer the confirmation dialog.
						if(image.equals(currentObject)){
							((ImageObjectPath)image).setBitmap(bitmapFromFile);
							((ImageObjectPath)image).setClipping(false);
							((ImageObjectPath)image).setBorder(false);
							((ImageObjectPath)image).setFirstLoad(false);
							((ImageObjectPath)image).load(getResources());
							((ImageObjectPath)image).setUrl(mOutputFilePath);
						}
					}
					view.invalidate();
					break;
				case REQUEST_GALLERY_IMAGE:
			
					if (resultCode == Activity.RESULT_OK && data != null) {
						
									// Fixed-frame mode takes one photo: the "path" extra, or else
									// the first entry of "image_list"; an empty list throws and
									// the outer catch drops it.
									if (isFixedCollageClicked) {
										String resultPath = data.getStringExtra("path");
										if(resultPath==null) {
											imagePaths=data.getStringArrayListExtra("image_list");
											if (imagePaths != null) {
												
												resultPath=imagePaths.get(0);
											}
										}
										if(resultPath!=null) {
											// Decoding runs off the UI thread behind a dialog that
											// cannot be cancelled. loadPhotoIntoSlot posts its
											// view changes before doInBackground returns, so they
											// run before onPostExecute redraws.
											new AsyncTask<String, Integer, Bitmap>() {
												ProgressDialog pdDialog;

												@Override
												protected void onPreExecute() {
													pdDialog = new ProgressDialog(StickerActivityPath.this);
													pdDialog.setMessage("Loading picture in frame");
													pdDialog.setCancelable(false);
													pdDialog.show();
												}

												@Override
												protected Bitmap doInBackground(String... params) {
													loadPhotoIntoSlot(params[0]);
													return null;
												}

												@Override
												protected void onPostExecute(Bitmap result) {
													pdDialog.dismiss();
													view.invalidate();
												}
											}.execute(resultPath);

										}
									} else {
										
										// Free flow accepts, in this order, a serializable "list",
										// a single "path" wrapped in a one-item list, or an
										// "image_list"; whichever list is found starts
										// LoadPhotosTask.
										imagePaths=(ArrayList<String>) data.getSerializableExtra("list");
										if(imagePaths!=null){
											
											new LoadPhotosTask().execute();
										}else{
											imagePaths=new ArrayList<String>();
											String resultPath = data.getStringExtra("path");
											if (resultPath != null) {
												imagePaths.add(resultPath);
												if (imagePaths != null) {
													
													new LoadPhotosTask().execute();
												}
												
											}else{
												imagePaths=data.getStringArrayListExtra("image_list");
												if(imagePaths!=null){
													new LoadPhotosTask().execute();
												}
												
											}
							           }
							        }
			}
				break;
				case REQUEST_ADD_STICKER:
					 // A null intent here throws and the outer catch drops it; loadStickers itself
					 // ignores a null list.
					 ArrayList<String> stickerPath = data.getStringArrayListExtra("StickerpathList");
					 Log.e("jordan", "REQUEST_ADD_STICKER "+stickerPath);
						loadStickers(stickerPath);
					break;
				case REQUEST_ADD_TEXT:
					Log.e("jordan", "REQUEST_ADD_TEXT ");
					if (resultCode == RESULT_OK) 
			        {
			            if (data != null) 
			            {
			            	// The text screen returns the path of a rendered text image, which is
			            	// added like a sticker through stickerSelect.
			            	String textUrl = data.getStringExtra("textimgurl");
			            	if(textUrl!=null)
			            	{
			            		stickerSelect(textUrl);
			            	}
			            }
			        }
					break;

				case ACTION_REQUEST_EFFECTS:
					final int w,h;
					// bitmapchanged stays true when the bundle or extra is missing; false is only
					// logged, and the result is applied either way.
					boolean bitmapchanged = true;
					if(data!=null) {
						Bundle bundle = data.getExtras();
						if(bundle!=null) {
							bitmapchanged = bundle.getBoolean("bitmapchanged");
					}
				}
					if(!bitmapchanged) {
						Log.w(LOG_TAG,"User did not modify the image, but just clicked on 'Done' button");
				}
					// w and h are decode bounds: 300 x 300 in free flow, and half the screen in
					// fixed mode, for example 540 x 960 on a 1080 x 1920 display.
					if(isFreeFlow) {
						w= 300;
						h = 300;
				    }else{
				    	w = point.x/2;
				    	h= point.y/2;

				    }


				// In fixed-frame mode the bitmap and its file are swapped by hit-testing the object's path, and
				// then mOutputFilePath and tempPointInfo are cleared. In free flow the saved file
				// is decoded and replaces the matching object's bitmap directly.
				if (!isFreeFlow) {
					// currentObject must be an ImageObjectPath, because its path is the shape used
					// for the hit test.
					Path path = ((ImageObjectPath)currentObject).getPath();
									applyEditedPhotoInFrame(mOutputFilePath, path,currentObject);
									view.invalidate();
									mOutputFilePath = null;
									tempPointInfo = null;
							}else{
									Bitmap mbitmap = BitmapUtil.getBitmap(this, mOutputFilePath, w, h);
									ArrayList<Object> poster_view_images = view.getImages();
									for (Object image : poster_view_images) {
										if(image.equals(currentObject)){
											((ImageObjectPath)image).setBitmap(mbitmap);
											((ImageObjectPath)image).setClipping(false);
											((ImageObjectPath)image).setBorder(false);
											((ImageObjectPath)image).setFirstLoad(false);
											((ImageObjectPath)image).load(getResources());
											((ImageObjectPath)image).setUrl(mOutputFilePath);
										}
									}
								break;
							}
			}
			}else {
					setResult(RESULT_CANCELED);
				} 
			
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Turns a content Uri into a file path by reading the MediaStore DATA column of the first row;
	 * the finally block closes the cursor whether the read succeeds or throws.
	 */
	public static String getPath(final Context context, final Uri contentUri) {
		Cursor cursor = null;
		try {
			final String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			Log.e("P","" + cursor.getString(column_index));
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Places the picked photo into the slot given by choice. It decodes the photo at up to half
	 * the screen size, builds its clip path from the layout table, hands both to the view and
	 * removes that slot's add button. It is called from doInBackground when a picture comes back
	 * from the gallery in fixed-frame mode, and hands the view changes to the UI thread.
	 */
	private void loadPhotoIntoSlot(final String url) {
			// The slot table gives each slot a centre and a size (cx, cy, width, height) in
			// frame-bitmap pixels, and the path table gives each slot's outline as x, y points.
			float[][] array;
			float[][][] pathArray;
			if(mType == 103){
			array = Constant.getShapeAddForLayout(resourceID);
			pathArray= Constant.getShapePathForLayout(resourceID);
			}else{
			array = Constant.getIrrgularAddForLayout(resourceID);
			pathArray= Constant.getIrrgularPathForLayout(resourceID);
			}
			Path path = new Path();
			Bitmap mbitmap = null;
			boolean even = true;
			float cx= array[choice-1][0];
			float cy= array[choice-1][1];
			float x= array[choice-1][2];
			float y= array[choice-1][3];
			// For example, slot values (200, 300, 100, 80) give a rectangle from (150, 260) to
			// (250, 340).
			RectF frameRect=new RectF(cx-x/2, cy-y/2,cx+x/2,cy+y/2);
			// Decoded at up to half the screen in each direction, the same bound the cut and
			// effects results use in fixed mode.
			mbitmap = BitmapUtil.getBitmap(this, url, point.x/2, point.y/2);
		   // mapPoints must run before the outline loop, because it sets the mScaleX and mScaleY
		   // that the loop reads.
		   RectF points= mapPoints(point,frameRect);
		   float[][] outline = pathArray[choice - 1];
			// The first outline point starts the path with moveTo and every later point adds a
			// lineTo, since even turns false on the first pass and nothing sets it back. A point
			// (100, 50) with scales of 2.0 and a gap offset of (40, 30) lands at (240, 130).
			for (int i = 0; i < outline.length; i++) {
				if (even) {
					if (even) {
						even = false;
					} else {
						even = true;
					}
					path.moveTo((outline[i][0]*mScaleX+view.gapRect.left), (outline[i][1]*mScaleY+view.gapRect.top));
				} else {
					path.lineTo(outline[i][0]*mScaleX+view.gapRect.left, outline[i][1]*mScaleY+view.gapRect.top);
				} 
			}
			Resources res=getResources();
			// The photo keeps its slot rectangle, in frame coordinates, as its original rect, and
			// its source path as its url, which the double-tap menu inspects later.
			ImageObjectPath img=new ImageObjectPath(mbitmap, res);
			img.setOriginalRect(frameRect);
			img.setUrl(url);
			img.setBorder(false);
			// The view itself is changed on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
			view.init(img);
			view.loadImages(getBaseContext(),points,path);
	        // Removing the button at choice-1 stops the slot from being offered again.
	        // restoreAddButton puts it back when the photo is deleted.
	        view.removeButton(choice-1);
				}
			});
		}
				
		
	/**
	 * After an effect in fixed-frame mode, this swaps in the edited bitmap and its file for the given image when
	 * the double-tapped point (tempPointInfo) lies inside the given path. tempPointInfo must have
	 * been set by the edit option before this runs.
	 */
	private void applyEditedPhotoInFrame(final String url,Path path,Object image) {
			float[][] array;
			float[][][] pathArray;
			if (mType == 103) {
				array = Constant.getShapeAddForLayout(resourceID);
				pathArray = Constant.getShapePathForLayout(resourceID);
			} else {
				array = Constant.getIrrgularAddForLayout(resourceID);
				pathArray = Constant.getIrrgularPathForLayout(resourceID);
			}
			// The slot values are read with choice, the slot tapped last.
			float cx = array[choice - 1][0];
			float cy = array[choice - 1][1];
			float x = array[choice - 1][2];
			float y = array[choice - 1][3];
			RectF frameRect = new RectF(cx - x / 2, cy - y / 2, cx + x / 2, cy + y / 2);
			Bitmap mbitmap = BitmapUtil.getBitmap(this, url, point.x / 2, point.y / 2);
			// This call refreshes mScaleX and mScaleY as a side effect; its returned rectangle is
			// not kept.
			mapPoints(point, frameRect);
			float[][] outline = pathArray[choice - 1];
			Region r = new Region();
			RectF rectF = new RectF();
			path.computeBounds(rectF, true);
			// Region.setPath needs a clip region, so the path's own bounds, truncated to ints, are
			// used to cover the whole shape.
			r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
			for (int i = 0; i < array.length; i++) {
				// The tested point is the double-tap position truncated to whole pixels; a hit
				// swaps the bitmap and url and ends the loop.
				boolean contains= r.contains((int)tempPointInfo.getX(),(int)tempPointInfo.getY());
				if(contains) {
					((ImageObjectPath)image).setBitmap(mbitmap);
					((ImageObjectPath)image).setUrl(url);
					break;
				}
			}
	}
	
	/**
	 * The freehand toolbar with brush size, colour, undo, redo and done; the freehand button shows
	 * it, and the other toolbar actions hide it.
	 */
	View layouttopBarFreeHand;
	/*** CLICK LISTENERS **/
	@Override
	public void onClick(View v) {
		// Each toolbar case first resets every icon to its normal image and then marks its own as
		// selected, so one icon at most appears selected.
		switch (v.getId()) {
			
		// The second block of icon updates overrides the first, leaving only the text icon
		// selected while the text screen is open.
		case R.id.imageViewAddText:
			layouttopBarFreeHand.setVisibility(View.GONE);
			layoutTextures.setVisibility(View.GONE);
			view.setFreHandDrawMode(false);
			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewhelp.setImageResource(R.drawable.btn_help_normal);
			imageViewtext.setImageResource(R.drawable.btn_addtext_selected);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewhelp.setImageResource(R.drawable.btn_help_normal);
			Intent intent=new Intent(StickerActivityPath.this,TextArtActivityNew.class);
			intent.putExtra("IS_LIST_ITEM_SELECTED", false);
            // The rendered text comes back under REQUEST_ADD_TEXT.
            startActivityForResult(intent, REQUEST_ADD_TEXT);
			break;
	

		case R.id.imageViewDrawFreehand:
			layoutTextures.setVisibility(View.GONE);
			// Toggles the freehand bar with a slide animation, and freehand drawing is switched on
			// in both cases, including when the bar is being hidden.
			if (layouttopBarFreeHand.isShown()) {
				layouttopBarFreeHand.setVisibility(View.GONE);
				layouttopBarFreeHand.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.top_to_bottom_anim));
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
				imageViewhelp.setImageResource(R.drawable.btn_help_normal);
				 
			} else {
				layouttopBarFreeHand.setVisibility(View.VISIBLE);
				layouttopBarFreeHand.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.bottom_to_up_anim));
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_selected);
				imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
				imageViewhelp.setImageResource(R.drawable.btn_help_normal);
				
			}
			view.setFreHandDrawMode(true);
			break;

	

		case R.id.imageViewTexture:
			view.setFreHandDrawMode(false);
			layouttopBarFreeHand.setVisibility(View.GONE);
			// Hiding waits for the slide-out to end before setting GONE, so the panel stays
			// visible while it animates; showing starts the slide-in and then sets VISIBLE.
			if (layoutTextures.isShown()) {
				final Animation animation=AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.top_to_bottom_anim);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
							layoutTextures.setVisibility(View.GONE);
						
					}
				});
				layoutTextures.startAnimation(animation);
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
				imageViewhelp.setImageResource(R.drawable.btn_help_normal);
					
			} else {
					layoutTextures.startAnimation(AnimationUtils
							.loadAnimation(getApplicationContext(),
									R.anim.bottom_to_up_anim));
					layoutTextures.setVisibility(View.VISIBLE);
					imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
					imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
					imageViewtexture.setImageResource(R.drawable.btn_texture_selected);
					imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
					imageViewhelp.setImageResource(R.drawable.btn_help_normal);
				
			}
		break;

		case R.id.imageViewSticker:
			view.setFreHandDrawMode(false);
			// clearAnimation stops a running slide-out first, so the panel is gone at once when
			// the sticker screen opens.
			layoutTextures.clearAnimation();
			layoutTextures.setVisibility(View.GONE);
			layouttopBarFreeHand.setVisibility(View.GONE);
			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewhelp.setImageResource(R.drawable.btn_help_normal);
			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_selected);
			imageViewhelp.setImageResource(R.drawable.btn_help_normal);
			// Chosen stickers come back as a list of paths under REQUEST_ADD_STICKER.
			startActivityForResult(new Intent(StickerActivityPath.this,StickerCategoryActivity.class), REQUEST_ADD_STICKER);
			break;
		case R.id.imageViewhelplayout:
					layouttopBarFreeHand.setVisibility(View.GONE);
					layoutTextures.setVisibility(View.GONE);
					view.setFreHandDrawMode(false);
					imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
					imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
					imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
					imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
					imageViewhelp.setImageResource(R.drawable.btn_help_selected);
					Intent i = new Intent(StickerActivityPath.this, HelpActivity.class);
					startActivity(i);
			break;
		case R.id.imageViewSave:
			layouttopBarFreeHand.setVisibility(View.GONE);
			layoutTextures.setVisibility(View.GONE);
			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewhelp.setImageResource(R.drawable.btn_help_normal);
			// Saving needs at least one object in the view; otherwise only a toast is shown.
			if (view.getImages().size() > 0) {
				view.setFreHandDrawMode(false);
				// isSaveClicked is true only while getFinalBitmap renders the view, so whatever
				// the view does for that flag affects the saved image and not the screen.
				view.isSaveClicked = true;
				Bitmap original = getFinalBitmap();
				view.isSaveClicked = false;
				try {
					saveOutput(original);

				} catch (FileNotFoundException e) {
					Toast.makeText(StickerActivityPath.this, "Unable to save Collage. Please Check Disk Space.", Toast.LENGTH_LONG).show();
				}
				
			} else {
				Toast.makeText(StickerActivityPath.this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.imageViewBrushSize:
			view.setFreHandDrawMode(true);
			// INVISIBLE instead of GONE keeps the seekbar's space in the layout, so the rest of
			// the bar does not shift when it toggles.
			if(mSeekbar_layout.isShown())
			{
				mSeekbar_layout.setVisibility(View.INVISIBLE);
			}
			else
			{
				mSeekbar_layout.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.imageViewColorbtn:
			view.setFreHandDrawMode(true);
				mSeekbar_layout.setVisibility(View.INVISIBLE);
				// With the flag false, the picker reads and writes color_1 and sets the freehand
				// draw colour.
				isTextColorClicked = false;
				onClickColorPickerDialog();
			
			break;

		case R.id.imageViewUndoClick:
			  view.setFreHandDrawMode(true);
			  view.onClickUndo();
			  mSeekbar_layout.setVisibility(View.INVISIBLE);

			break;
		case R.id.imageViewRedoClick:
			  view.setFreHandDrawMode(true);
			  view.onClickRedo();
			  mSeekbar_layout.setVisibility(View.INVISIBLE);

			break;
		case R.id.imageViewDoneClick:
			view.setFreHandDrawMode(false);
			mSeekbar_layout.setVisibility(View.INVISIBLE);
			// Done turns drawing off and, if the freehand bar is showing, swaps it back for the
			// main top bar.
			if (layouttopBarFreeHand.isShown()){
				mLayoutTopBar.setVisibility(View.VISIBLE);
				layouttopBarFreeHand.setVisibility(View.GONE);
			}
			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewhelp.setImageResource(R.drawable.btn_help_normal);
			break;

		
		
		}
	}
	
	/**
	 * Shows Colour Dialog
	 */
    public void onClickColorPickerDialog(){
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// The dialog opens on the stored colour for the current target, or white when nothing is
    	// stored yet.
    	int initialValue;
    	// Initialize the text color with the value from the preferences.
    	if(isTextColorClicked){
    		initialValue = prefs.getInt("color_2", Color.WHITE);
    	}else{
    		initialValue = prefs.getInt("color_1", Color.WHITE);
    	}
    	final ColorPickerDialog colorDialog = new ColorPickerDialog(this, initialValue);
    	colorDialog.setTitle("Pick a Color!");
    	colorDialog.setButton(ColorPickerDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
    			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Only color_1 is also applied to the view; color_2 is just stored. commit writes
    			// synchronously on the UI thread.
    			if(isTextColorClicked){
    				// Store the value in the preferences.
    				SharedPreferences.Editor editor = prefs.edit();
    				editor.putInt("color_2", colorDialog.getColor());
    				editor.commit();
    			}else{
    				// Store the value in the preferences.
    				SharedPreferences.Editor editor = prefs.edit();
    				editor.putInt("color_1", colorDialog.getColor());
    				editor.commit();
    				view.setDrawColor(colorDialog.getColor());
    			}
    			
    		}
    	});
    	colorDialog.setButton(ColorPickerDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
    			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			//Do Nothing
    		}
    	});

    	colorDialog.show();

    }
    /** 
     * Converts colour into HexString
     * @param color
     * @return
     */
    private String colorToHexString(int color){
    	// The mask leaves an int unchanged, and %X prints negative ints as unsigned, so opaque
    	// colours come out as eight digits with alpha first, for example Color.WHITE gives
    	// #FFFFFFFF; only colours with zero alpha give six digits.
    	return String.format("#%06X", (0xFFFFFFFF & color));
    }
	
	// / *** Helper methods *** ///

	public Bitmap getStickers() {

		// Rebuilds the collage by redrawing every object onto a base bitmap: a mutable copy of the
		// frame in fixed mode, a copy of the texture in free flow, or a blank screen-sized bitmap.
		// View coordinates are converted with ratios of base-bitmap size to the view's drawing
		// area.
		Bitmap bitmap;
		if(!isFreeFlow){
			bitmap = view.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		}else{
			if(view.getTexture()!=null){
				bitmap = view.getTexture().copy(Bitmap.Config.ARGB_8888, true);
			}else{
				bitmap =Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
			}
			

		}
		
		ArrayList<Object> images = view.getImages();

		// Text objects are collected here and drawn in a later pass, after the frame and texture,
		// so they end up on top.
		ArrayList<Object> texts = new ArrayList<Object>();
		for (int i = 0; i < images.size(); i++) {
			Object image = images.get(i);
			if (!(image instanceof ImageObjectPath)) {
				if (image instanceof TextObject)
					texts.add(image);
			}
		}

		Canvas canvas = new Canvas(bitmap);

		/* here get display width and height */
		float w = point.x;
		float h = point.y;

		int intrinsicHeight = bitmap.getHeight();
		int intrinsicWidth = bitmap.getWidth();

		// The drawing area is the screen minus gapRect.left and gapRect.top on both sides. A
		// 1080-wide screen with a gap of 40 leaves 1000 pixels, and a 500-wide bitmap then gives a
		// widthRatio of 0.5, the inverse of the ratio in mapPoints.
		int scaledHeight = (int) (h - 2 * view.gapRect.top);
		int scaledWidth = (int) (w - 2 * view.gapRect.left);

		float heightRatio = (float) intrinsicHeight / scaledHeight;
		float widthRatio = (float) intrinsicWidth / scaledWidth;
		
			
		
		// The view's frame, if there is one, is stretched over the whole base bitmap; in free flow
		// without a texture, the default background is stretched over it as well.
		Bitmap frame=view.getFrame();
		Rect dstr = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if(frame!=null){
			canvas.drawBitmap(frame, null, dstr, null);
		}
		
		if(isFreeFlow){
			if(view.getTexture()==null){
				Bitmap bg=getBitmap(R.drawable.bg_main, false);
				canvas.drawBitmap(bg, null, dstr, null);
			}
		}
		
		for (Object image : images) {

			Paint paint = null;
			Bitmap stickerBitmap = null;
			Float angle = 0f;
			Float minX = 0f, minY = 0f, maxX = 0f, maxY = 0f;
			String text = "";
			boolean isClipping = false;
			boolean isBorder = false;
			RectF originalRect = null;
			int borderSize = 0;

			if (image instanceof ImageObjectPath) {
				paint = ((ImageObjectPath) image).getPaint();
				stickerBitmap = ((ImageObjectPath) image).getBitmap();
				isClipping = ((ImageObjectPath) image).isClipping();
				originalRect = ((ImageObjectPath) image).getOriginalRect();
				angle = ((ImageObjectPath) image).getAngle();
				minX = ((ImageObjectPath) image).getMinX();
				maxX = ((ImageObjectPath) image).getMaxX();
				maxY = ((ImageObjectPath) image).getMaxY();
				minY = ((ImageObjectPath) image).getMinY();
				isBorder = ((ImageObjectPath) image).isBorder();
				borderSize = ((ImageObjectPath) image).borderSize;
			}

			// Text objects are skipped in this pass and drawn in the second loop.
			if (image instanceof TextObject) {
				continue;
			}

			/* here getRatio to get the relative x,y cordinates */

			if (image instanceof ImageObjectPath) {
				paint = ((ImageObjectPath) image).getPaint();
				stickerBitmap = ((ImageObjectPath) image).getBitmap();
				angle = ((ImageObjectPath) image).getAngle();
				minX = ((ImageObjectPath) image).getMinX();
				maxX = ((ImageObjectPath) image).getMaxX();
				maxY = ((ImageObjectPath) image).getMaxY();
				minY = ((ImageObjectPath) image).getMinY();
				isBorder = ((ImageObjectPath) image).isBorder();
			}

			// An image with minX 240 under a gap of 40 and a widthRatio of 0.5 starts at (240 -
			// 40) * 0.5 = 100 in the base bitmap.
			float scaledImageOffsetXMin = minX - view.gapRect.left;
			float scaledImageOffsetXMax = maxX - view.gapRect.right;
			float scaledImageOffsetYMin = minY - view.gapRect.top;
			float scaledImageOffsetYMax = maxY - view.gapRect.bottom;

			float originalImageOffsetXMin = scaledImageOffsetXMin * widthRatio;
			float originalImageOffsetXMax = scaledImageOffsetXMax * widthRatio;
			float originalImageOffsetYMin = scaledImageOffsetYMin * heightRatio;
			float originalImageOffsetYMax = scaledImageOffsetYMax * heightRatio;

			RectF dst = new RectF(originalImageOffsetXMin, originalImageOffsetYMin, originalImageOffsetXMax, originalImageOffsetYMax);

			canvas.save();

			// Rotation is about the centre of the destination rectangle: translate to it, rotate,
			// then translate back.
			float dx = (originalImageOffsetXMax + originalImageOffsetXMin) / 2;
			float dy = (originalImageOffsetYMax + originalImageOffsetYMin) / 2;

			// When clipping is on, drawing is limited to the image's stored original rect for this
			// object only, since save and restore bracket it.
			if (isClipping) {
				canvas.clipRect(originalRect);
			}

			canvas.translate(dx, dy);
			// The stored angle is in radians and Canvas.rotate takes degrees, so
			// 1.5708 becomes 90.
			canvas.rotate(angle * 180f / (float) Math.PI);
			canvas.translate(-dx, -dy);

			// The border is a white rectangle borderSize pixels larger on every side, drawn before
			// the bitmap so only the margin shows; the image's paint is set to white for it and
			// then also draws the bitmap.
			if (isBorder) {
				paint.setColor(Color.WHITE);
				Rect border = new Rect((int) dst.left - borderSize, (int) dst.top - borderSize, (int) dst.right + borderSize, (int) dst.bottom
						+ borderSize);
				canvas.drawRect(border, paint);
			}
			
			if (stickerBitmap != null) {
				canvas.drawBitmap(stickerBitmap, null, dst, paint);
			} else {
				canvas.drawText(text, originalImageOffsetXMin, originalImageOffsetYMin, paint);
			}
			canvas.restore();
		}

		
				// In fixed mode the frame is drawn again at its own size on top of the photos, and
				// the masked texture after it.
				if(!isFreeFlow){
					canvas.drawBitmap(view.getBitmap(),0,0,null);
					Bitmap texture=	view.getTexture();
					if(texture!=null){
						canvas.drawBitmap(texture, null, dstr, null);
					}
				}
		
		for (Object image : texts) {

			Float angle = 0f;
			Float minX = 0f, minY = 0f, maxX = 0f, maxY = 0f;
			String text = "";
			TextObject textObject=null;
			/* get the values of object in temporary variables */
			if (image instanceof TextObject) {
				textObject=	(TextObject) image;
				angle = ((TextObject) image).getAngle();
				minX = ((TextObject) image).getMinX();
				maxX = ((TextObject) image).getMaxX();
				maxY = ((TextObject) image).getMaxY();
				minY = ((TextObject) image).getMinY();
				text = ((TextObject) image).text;
			}
			float scaledImageOffsetXMin = minX - view.gapRect.left;
			float scaledImageOffsetXMax = maxX - view.gapRect.right;
			float scaledImageOffsetYMin = minY - view.gapRect.top;
			float scaledImageOffsetYMax = maxY - view.gapRect.bottom;

			float originalImageOffsetXMin = scaledImageOffsetXMin * widthRatio;
			float originalImageOffsetXMax = scaledImageOffsetXMax * widthRatio;
			float originalImageOffsetYMin = scaledImageOffsetYMin * heightRatio;
			float originalImageOffsetYMax = scaledImageOffsetYMax * heightRatio;
			canvas.save();

			float dx = (originalImageOffsetXMax + originalImageOffsetXMin) / 2;
			float dy = (originalImageOffsetYMax + originalImageOffsetYMin) / 2;

			canvas.translate(dx, dy);
			canvas.rotate(angle * 180f / (float) Math.PI);
			canvas.translate(-dx, -dy);

			
		    // Text is drawn with a fresh anti-aliased paint that uses the object's colour and
		    // font, a third of its on-screen text size and a small black shadow; a size of 60
		    // becomes 20.
		    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(textObject.color);
			mPaint.setTypeface(FontUtils.getTypeface(getBaseContext(), textObject.getFont()));
			Log.v(TAG,"Font :"+textObject.getPaint().getTextSize());
            mPaint.setTextSize(textObject.getPaint().getTextSize() / 3);
			mPaint.setShadowLayer(2f, 0f, 1f, Color.BLACK);
			
			Log.v(TAG,"Fonter :"+mPaint.getTextSize());
		
			// The text is anchored at the left edge and bottom of its box, because drawText places
			// the baseline at the given y.
			canvas.drawText(text,originalImageOffsetXMin, originalImageOffsetYMax,mPaint);
			canvas.restore();

		}

		// Freehand strokes from the view's drawing list are drawn last, each with its own paint,
		// over everything else.
		for (Drawing d : view.mDrawingList) {
			Path p = d.getPath();
			Paint paint1 = d.getPaint();
			canvas.drawPath(p, paint1);
		}

		return bitmap;
	}

	/**
	 * Renders the view exactly as it appears on screen into a new ARGB bitmap of the view's
	 * current size; this render, not getStickers, is what the save button writes.
	 */
	private Bitmap getFinalBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		view.draw(c);
		return bitmap;
	}

	/**
	 * Returns the bounding box of pixels that are not exactly Color.TRANSPARENT (all four channels
	 * zero). A pixel with colour but zero alpha therefore counts as visible. Each pixel is read
	 * with getPixel, so the cost grows with width * height. A fully transparent bitmap leaves minX
	 * at the width and maxX at 0, which gives a width below 1.
	 */
	private Bitmap cropTransparentArea(Bitmap bitmap) {
		int minX = bitmap.getWidth();
		int minY = bitmap.getHeight();
		int maxX = 0;
		int maxY = 0;
		// Scans column by column; a 1000 x 1500 bitmap takes 1.5 million getPixel calls, on the
		// save task's background thread.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int color = bitmap.getPixel(x, y);
				if (color != Color.TRANSPARENT) {
					if (minX > x)
						minX = x;
					if (minY > y)
						minY = y;
					if (maxX < x)
						maxX = x;
					if (maxY < y)
						maxY = y;
				}
			}
		}
		// The bounds are inclusive, hence the + 1: visible pixels from x 10 to x 19 give a width
		// of 10.
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;
		
		if (width > 0 && height > 0) {
			return Bitmap.createBitmap(bitmap, minX, minY, width, height);
		} else {
			return bitmap;
		}

	}

	
	private void addCategories() {

		// Inflates one layout_category tile per texture into containerTextures.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < textures_resources.length; i++) {

			final RelativeLayout icon = (RelativeLayout) inflater.inflate(
					R.layout.layout_category, null);

			// The id holds the index: tile 3 gets id 1003, and its click reads
			// textures_resources[1003 - 1000].
			icon.setId(i + 1000);
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int resource = textures_resources[v.getId() - 1000];
					// Each click builds a new texture sized for the current mode, so once
					// LoadPhotosTask has switched to free flow the texture follows the screen
					// size.
					Bitmap texture=createTexture(resource);
					view.setTexture(texture);
					view.invalidate();
					
				}
			});

			ImageView imgIcon = (ImageView) icon
					.findViewById(R.id.imageViewCategoryIcon);

			// The texture is the tile's background, so the icon previews the texture itself.
			imgIcon.setBackgroundResource(textures_resources[i]);
			containerTextures.addView(icon);
		}
	}
	
	
	/**
	 * Tiles the drawable over a canvas the size of the frame in fixed mode or of the screen in
	 * free flow. In fixed mode, each pixel where the frame is fully transparent is also cleared in
	 * the texture.
	 */
	protected Bitmap createTexture(int resource) {
		int width,height;
		Bitmap frame = null;
		if(!isFreeFlow){
			frame = view.getBitmap();
			width=frame.getWidth();
			height=frame.getHeight();
			
		}else{
			width=point.x;
			height=point.y;
		
		}
		Rect mImageBounds=new Rect(0, 0, width, height);
		// The cast needs a bitmap drawable; REPEAT on both axes tiles the drawable instead of
		// stretching it over the bounds.
		BitmapDrawable tile = (BitmapDrawable) getResources().getDrawable(resource);
        tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Bitmap texture = Bitmap.createBitmap(mImageBounds.width(), mImageBounds.height(), Bitmap.Config.ARGB_8888);
		Canvas textureCanvas = new Canvas(texture);
		tile.setBounds(mImageBounds);
		tile.draw(textureCanvas);

		if(!isFreeFlow){
			 	// Two int arrays of width * height are held at once; a 1000 x 1500 frame needs 6
			 	// MB for each.
			 	int   length = mImageBounds.width() * mImageBounds.height();
			    int[] pixels = new int[length];
			    int[] pixelsO = new int[length];
			    frame.getPixels(pixels, 0, mImageBounds.width(), 0, 0, mImageBounds.width(), mImageBounds.height());
			    texture.getPixels(pixelsO, 0, mImageBounds.width(), 0, 0, mImageBounds.width(), mImageBounds.height());
			    for(int i = 0; i < length; i++) {
			        // Only an exact Color.TRANSPARENT, all channels zero, counts; partly
			        // transparent frame pixels keep the texture.
			        if(pixels[i] == Color.TRANSPARENT) {
			             pixelsO[i] = Color.TRANSPARENT;
			        }
			    }
			    texture.setPixels(pixelsO, 0, mImageBounds.width(), 0, 0, mImageBounds.width(), mImageBounds.height());

			    return texture;
			   
		}else{
			return texture;
		}
		
	}

	/**
	 * Decodes a drawable as RGB_565, which has no alpha channel, with dithering to soften the
	 * lower colour depth. scaled decides whether density scaling applies, and a failure is logged
	 * and gives null.
	 */
	private Bitmap getBitmap(int resourceID, boolean scaled) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			if (scaled) {
				opts.inScaled = true;
			} else {
				opts.inScaled = false;
			}
			bmp = BitmapFactory.decodeResource(getResources(), resourceID, opts);
		} catch (Exception e) {
			Log.v(TAG, "Error Getting Bitmap ", e);
		}
		return bmp;
	}

	/**
	 * A double tap opens an option list; a null object opens nothing. Photos that are not stickers
	 * get Options2 in free flow and Options in fixed-frame mode: 0 edits, 1 deletes, 2 cuts it on the
	 * cut screen, writing to a CutPaste_ output path. Stickers and text get Options1, where 0 deletes.
	 */
	@Override
	public void onDoubleTapListener(final Object img, final CustomTouch.PointInfo touchPoint, int position) {

		if (img != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Choose your option");
			// Sticker photos and text objects go to the else branch with the shorter Options1
			// menu.
			if (img instanceof ImageObjectPath && !((ImageObjectPath) img).isSticker()) {
				final Path path = ((ImageObjectPath) img).getPath();
				String[] str;
				// The menu follows how the screen started (isFixedCollageClicked), not the current
				// value of isFreeFlow.
				if (!isFixedCollageClicked) {
					str = getResources().getStringArray(R.array.Options2);
				} else {
					str = getResources().getStringArray(R.array.Options);
				}
				alertDialogBuilder.setItems(str, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// tempPointInfo and currentObject must be set before the effects
							// screen opens, because its result is applied to them.
							tempPointInfo = touchPoint;
							currentObject= img;
							// The url's parent folder shows whether the photo was already produced
							// here, since Edit_ and CutPaste_ folders under TEMP hold earlier
							// results.
							final File fileOrignialCheck = new File(((ImageObjectPath)currentObject).getUrl());
					 		// A photo outside such a folder, or whose folder no longer exists,
					 		// gets a new Edit_ folder for its output and opens in the effects
					 		// screen from its current file.
					 		if(!(fileOrignialCheck.getParent().contains("Edit_") || fileOrignialCheck.getParent().contains("CutPaste_")) || (!fileOrignialCheck.getParentFile().exists())) {
					 			final File file = new File(Constant.TEMP + File.separator + "Edit_" + System.currentTimeMillis() + File.separator+ System.currentTimeMillis() + ".png");
					 			if (file != null) {
					 				mOutputFilePath = file.getAbsolutePath();
							    }
					 			
					 			if((fileOrignialCheck.getParent().contains("Edit_") || fileOrignialCheck.getParent().contains("CutPaste_"))&& fileOrignialCheck.getParentFile().exists()  && ( fileOrignialCheck.getParentFile().list().length > 1)){
									File originalImage = BitmapUtil.checkforOriginalandSave(((ImageObjectPath) currentObject).getUrl());
									if(originalImage!=null){
							    		    File folder=file.getParentFile();
							    		    if(!folder.exists()){
							    		    	folder.mkdir();
							    		    }
							    			BitmapUtil.copyFile(originalImage, new File(file.getParentFile() + File.separator+"image_original.png"));
									}
								}
					 			

					 				// The effects screen reads the current file and saves to the
					 				// new path just set in mOutputFilePath.
					 				String url = ((ImageObjectPath) img).getUrl();
					 				startEffects(url);
					 		}else if(fileOrignialCheck.getParentFile().list().length > 0) {
					 			 	askForEditConfirmation();
					 		}else {
					        	 	String url = ((ImageObjectPath) img).getUrl();
					        	 	startEffects(url);
					 		 }
							
						} else if (which == 1) {

							// Delete removes the object from the view; in fixed mode the slot's
							// add button comes back through a hit test against the deleted photo's
							// path.
							view.delete(img);
						
							if (!isFreeFlow) {
							if(img instanceof ImageObjectPath) {
								restoreAddButton(touchPoint, path);
							}
							}
							view.invalidate();
						}else if(which == 2) {
							currentObject= img;
							final File fileOrignialCheck = new File(((ImageObjectPath)currentObject).getUrl());
					 		// A photo already inside an existing CutPaste_ folder that has files
					 		// leads to a choice of which file to cut from.
					 		if(fileOrignialCheck.getParent().contains("CutPaste_") && fileOrignialCheck.getParentFile().exists()) {
					 			if (fileOrignialCheck.getParentFile().list().length > 0) {
                                    askForPasteConfirmation();
									} else {
									String url = ((ImageObjectPath) img).getUrl();
									}

					 			
					 		}else{
					        // Otherwise the cut goes into a new CutPaste_ folder; the two
					        // currentTimeMillis calls may return different values, so folder and
					        // file names need not match.
					        final File file = new File(Constant.TEMP + File.separator + "CutPaste_" + System.currentTimeMillis() + File.separator+ System.currentTimeMillis() + ".png");
					        if (file != null) {
					        	mOutputFilePath = file.getAbsolutePath();
					        }
				 			// When the source sits in an Edit_ folder holding more than one file,
				 			// the original found by checkforOriginalandSave is copied in as
				 			// image_original.png, which askForPasteConfirmation can later offer as
				 			// a starting point.
				 			if(fileOrignialCheck.getParent().contains("Edit_")&& fileOrignialCheck.getParentFile().exists() && ( fileOrignialCheck.getParentFile().list().length > 1)){
				 				
								File originalImage = BitmapUtil.checkforOriginalandSave(((ImageObjectPath) currentObject).getUrl());
								if(originalImage!=null){
						    		    File folder=file.getParentFile();
						    		    if(!folder.exists()){
						    		    	folder.mkdir();
						    		    }
						    		    BitmapUtil.copyFile(originalImage, new File(file.getParentFile() + File.separator+"image_original.png"));
						    		   
								}
							}
					        
					        	String url = ((ImageObjectPath) img).getUrl();
					        	startCut(url);
					       }
						}
					}
				});
  
					
        	} else {
				alertDialogBuilder.setItems(R.array.Options1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							view.delete(img);
							view.invalidate();
						}
					}
				});
			}

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	
		private void askForPasteConfirmation() {
			
			// Option 0 cuts the current file and saves the result over it. Any other option looks
			// for a file named with image_original in the same folder and cuts from it, still
			// saving over the current file.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StickerActivityPath.this);
			alertDialogBuilder.setTitle("Choose your Cut Option");	
			alertDialogBuilder.setItems(getResources().getStringArray(R.array.CutpasteEdited), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				if(which == 0) {
					String url = ((ImageObjectPath)currentObject).getUrl();
					mOutputFilePath = url;
					startCut(url);

                  }else {
                	  
					String originalUrl="";
					
				 		String url = ((ImageObjectPath)currentObject).getUrl();
				 		File fileTemp=new File(url);
				 		File fileOrignialCheck = new File(fileTemp.getParent());
		                if(fileOrignialCheck.exists()){
		                	// File.list gives no fixed order, so when several names match, the
		                	// first one listed is used.
		                	String[] data=	fileOrignialCheck.list();
		                	if(data.length > 0) {
		                		for (int i = 0; i < data.length; i++) {
									if(data[i].contains("image_original")) {
										originalUrl=data[i];
										break;
									}
								}
		                	}
		                }
		                
					mOutputFilePath = url;
					// With no original in the folder, the current piece is cut.
					startCut(originalUrl.length() > 0 ? fileOrignialCheck.getAbsolutePath()+File.separator+originalUrl : url);
					
				}
			}
		  });
	
			alertDialogBuilder.show();
	   
		}
		
		/**
		 * Option 0 re-edits the current file and writes back to the same path. Any other option
		 * feeds the folder's first file containing "image_original" in its name, or the current file
		 * when there is none, into the effects screen, still saving to the current path.
		 */
		private void askForEditConfirmation() {
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StickerActivityPath.this);
			alertDialogBuilder.setTitle("Choose your Edit Option");	
			alertDialogBuilder.setItems(getResources().getStringArray(R.array.EditOptoin), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				if(which == 0) {
					String url = ((ImageObjectPath)currentObject).getUrl();
					// Input and output are the same path, so the effects screen overwrites the
					// file it edits.
					mOutputFilePath = url;
	 		        startEffects(url);
                  }else {
                	  
					String originalUrl="";
					
				 		String url = ((ImageObjectPath)currentObject).getUrl();
				 		File fileTemp=new File(url);
				 		File fileOrignialCheck = new File(fileTemp.getParent());
		                if(fileOrignialCheck.exists()){
		                	String[] data=	fileOrignialCheck.list();
		                	if(data.length > 0) {
		                		for (int i = 0; i < data.length; i++) {
									if(data[i].contains("image_original")) {
										originalUrl=data[i];
										break;
									}
								}
		                	}
		                }
		                
					mOutputFilePath = url;
			        // With no original in the folder, the current image is edited.
			        startEffects(originalUrl.length() > 0 ? fileOrignialCheck.getAbsolutePath()+File.separator+originalUrl : url);
					
				}
			}
		  });
	
			alertDialogBuilder.show();
	   
		}

		/**
		 * Finds the slot whose centre, mapped to view coordinates, lies inside the deleted photo's
		 * path, and re-adds the button of the first such slot. A centre (250, 400) with scales of
		 * 2.0 and gap offsets (40, 30) is tested at (540, 830). mapPoints runs for each slot to
		 * keep mScaleX and mScaleY current.
		 */
		private void restoreAddButton(CustomTouch.PointInfo touchPoint, Path path) {
		float[][] array;
		if (mType == 103) {
			array = Constant.getShapeAddForLayout(resourceID);
		} else {
			array = Constant.getIrrgularAddForLayout(resourceID);
		}
		Region r = new Region();
		RectF rectF = new RectF();
		path.computeBounds(rectF, true);
		// The region is built from the path clipped to its own bounds, as in
		// applyEditedPhotoInFrame.
		r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
		for (int i = 0; i < array.length; i++) {
			float cx = array[i][0];
			float cy = array[i][1];
			float x  = array[i][2];
			float y = array[i][3];
			RectF frameRect = new RectF(cx - x / 2, cy - y / 2, cx + x / 2, cy + y / 2);
			mapPoints(point, frameRect);
			boolean contains = r.contains((int) (cx * mScaleX + view.gapRect.left), (int) (cy * mScaleY + view.gapRect.top));
			if (contains) {
				view.addButton(i);
				break;
			}
		}
	}
	
	 /**
	  * mOutputFilePath must be set before this call, because it is sent as the save path;
	  * isFreeFlow is passed along with the input path.
	  */
	 private void startEffects(String fromFile){
	     	Intent intent = new Intent();
	     	intent.putExtra("isFreeFlow", isFreeFlow);
	        intent.putExtra("inputpath",fromFile);
	        intent.putExtra("savepath", mOutputFilePath);
	        intent.setClass(this, EffectsActivity.class );
	        startActivityForResult(intent, ACTION_REQUEST_EFFECTS);
	}
	
	 /**
	  * Opens the cut screen the way startEffects opens the effects screen: it reads fromFile and
	  * writes the cut part to mOutputFilePath.
	  */
	 private void startCut(String fromFile){
	     	Intent intent = new Intent();
	        intent.putExtra("inputpath",fromFile);
	        intent.putExtra("savepath", mOutputFilePath);
	        intent.setClass(this, CutActivity.class );
	        startActivityForResult(intent, REQUEST_CUT_PHOTO);
	}
	
	/**
	 * Maps a rectangle from frame-bitmap coordinates to view coordinates. As a side effect it
	 * stores the per-axis scale in mScaleX and mScaleY, which loadPhotoIntoSlot,
	 * applyEditedPhotoInFrame and restoreAddButton read afterwards. Example: a 1080-wide screen
	 * with a 40-pixel left gap leaves 1000 pixels, so a 500-pixel-wide bitmap gets a ratio of 2.0
	 * and a left edge of 60 maps to 60 * 2.0 + 40 = 160. view.getBitmap() must be non-null, so
	 * this only works once a frame is set.
	 */
	public RectF mapPoints( Point point,RectF frameRect){
	     RectF rect= new RectF();
		Bitmap frame = view.getBitmap();
		
		float w = point.x;
		float h = point.y;

		int intrinsicHeight = frame.getHeight();
		int intrinsicWidth = frame.getWidth();

		int scaledHeight = (int) (h - 2 * view.gapRect.top);
		int scaledWidth = (int) (w - 2 * view.gapRect.left);

		// The ratio is drawing area over bitmap size, the inverse of the ratio getStickers uses.
		float heightRatio = (float) scaledHeight / intrinsicHeight;
		float widthRatio = (float) scaledWidth / intrinsicWidth;
		mScaleX=widthRatio;
		mScaleY=heightRatio;
		
		/* get the values of object in temporary variables */
		float scaledImageOffsetXMin = frameRect.left;
		float scaledImageOffsetXMax =frameRect.right;
		float scaledImageOffsetYMin = frameRect.top;
		float scaledImageOffsetYMax = frameRect.bottom;

		float originalImageOffsetXMin = scaledImageOffsetXMin * widthRatio;
		float originalImageOffsetXMax =scaledImageOffsetXMax * widthRatio;
		float originalImageOffsetYMin = scaledImageOffsetYMin * heightRatio;
		float originalImageOffsetYMax = scaledImageOffsetYMax * heightRatio;

		originalImageOffsetXMin = originalImageOffsetXMin + view.gapRect.left;
		originalImageOffsetXMax = originalImageOffsetXMax +  view.gapRect.right;
		originalImageOffsetYMin = originalImageOffsetYMin + view.gapRect.top;
		originalImageOffsetYMax = originalImageOffsetYMax + view.gapRect.bottom;

		rect.set(originalImageOffsetXMin,originalImageOffsetYMin,originalImageOffsetXMax,originalImageOffsetYMax);
		return rect;
	}

	
	/**
	 * Called through EffectSelectListener with a drawable id; the sticker goes to the centre point
	 * of the frame bitmap in fixed mode, or of the view in free flow, passed as a two-item array.
	 */
	@Override
	public void onStickerSelect(int effectDrawableId) {

		Bitmap mStickerBitmap = BitmapFactory.decodeResource(getResources(), effectDrawableId);
		
		ImageObjectPath imgObject = new ImageObjectPath(mStickerBitmap, getResources());
		view.init(imgObject);
		imgObject.setClipping(false);
		imgObject.setSticker(true);
		if(!isFreeFlow){
        int[] cord = { view.getBitmap().getWidth()/2,view.getBitmap().getHeight()/2 };
		view.loadImages(this,true, cord);
		}else{
			
			int[] cord = { view.getWidth()/2,view.getHeight()/2 };
			view.loadImages(this,true, cord);
		}
		view.invalidate();

	}
	
	
	 @Override
	 	public void onBackPressed() {
		 // Each back press closes one thing: the freehand bar first, then the texture panel; only
		 // a press with neither open deletes the temp folder and finishes.
		 view.setFreHandDrawMode(false);
		imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
		imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
		imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
		imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
		imageViewhelp.setImageResource(R.drawable.btn_help_normal); 
	    	view.setFreHandDrawMode(false); 

	        if (layouttopBarFreeHand.isShown()) 
	        {
	        	layouttopBarFreeHand.setVisibility(View.GONE);
			}else if(layoutTextures.isShown()){
				layoutTextures.setVisibility(View.GONE);
				
			}else{
				  // Deleting TEMP removes every Edit_ and CutPaste_ working folder along with any
				  // image_original copies.
				  deleteRecursive(new File(Constant.TEMP));
				finish(); 
			}
	       
	 	}
		 /**
		  * Depth-first: children are deleted before their directory, because only an empty
		  * directory can be deleted. Failed deletions are ignored.
		  */
		 void deleteRecursive(File fileOrDirectory) {
		        if (fileOrDirectory.isDirectory())
		            for (File child : fileOrDirectory.listFiles())
		                deleteRecursive(child);

		        fileOrDirectory.delete();
		    }
		
		//Load Time Taking Task 
	 
		 ProgressDialog pd = null;
		 /**
		  * Loads the selected gallery paths in free-flow mode. isFreeFlow is switched on here even
		  * if the activity started with a frame. Each picture is decoded at up to 300 x 300 and
		  * given a border, then added to the view on the UI thread. A picture that cannot be decoded,
		  * or any exception here, ends with result 0, a toast, and the activity finishing.
		  */
		 class LoadPhotosTask extends AsyncTask<Void, Void, Integer> {
				@Override
				protected void onPreExecute() {
					pd.show();
				}

				@Override
				protected Integer doInBackground(Void... params) {
					if(imagePaths!=null){
						isFreeFlow=true;
						try {
						Resources res = getResources();
						for (int j = 0; j < imagePaths.size(); j++) {
							Bitmap bmp=null;
							
							if(j<imagePaths.size()){
								bmp = BitmapUtil.getBitmap(getBaseContext(), imagePaths.get(j), 300, 300);
							}
							// One failed decode stops the loop, but pictures already posted to the
							// view stay there until the activity finishes.
							if (bmp == null) {
								return 0;
							}
							final ImageObjectPath img = new ImageObjectPath(bmp, res);
							img.setUrl(imagePaths.get(j));
							img.setClipping(false);
							img.setBorder(true);
							// Only the decoding runs here; the view's list is changed on the UI
							// thread, which draws it.
							runOnUiThread(new Runnable() {
								public void run() {
							view.init(img);
							view.loadImages(getBaseContext(),null,null);
								}
							});
							
						}
						
							
						} catch (Exception e) {
							Log.v("ERROR", e.toString());
							return 0;
						}
					
						
					}
					
				// Also returned when imagePaths is null, so an empty selection still counts as
				// success.
				return 1;
					
				}

				@Override
				protected void onPostExecute(Integer result) {
					if (pd != null) {
						pd.dismiss();
					}
					if (result == 0) {
						Toast.makeText(StickerActivityPath.this, "Unable to create collage", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						view.invalidate();
					}

				}

			}
		 
		 	/**
		 	 * Loads each sticker path synchronously on the UI thread with the image loader and
		 	 * centres it, so a 200 x 100 sticker in a 1080 x 1600 view starts at (440, 750). Paths
		 	 * that fail to load are skipped, and the view is redrawn once after all of them.
		 	 */
		 	private void loadStickers(ArrayList<String> stickerPath) {
		 		
		 	if (stickerPath != null) {
		 	for (int i = 0; i < stickerPath.size(); i++) {
		 		ImageLoader mImageLoader = ImageLoader.getInstance() ; 
		 		Bitmap mStickerBitmap = mImageLoader.loadImageSync(stickerPath.get(i));
		 		if(mStickerBitmap!=null){
		 			ImageObjectPath imgObject = new ImageObjectPath(mStickerBitmap, getResources());
	 				view.init(imgObject);
	 				imgObject.setSticker(true);
	 				imgObject.setClipping(false);
	 				int[] cord = {view.getWidth()/2-mStickerBitmap.getWidth()/2,view.getHeight()/2-mStickerBitmap.getHeight()/2 };
	 				view.loadImages(this, true , cord);	
		 		}
				}	
		 		view.invalidate();
		 	}
			
		}
		 	
		 	/**
		 	 * Decodes the text image file directly and centres it the same way as loadStickers; a
		 	 * file that cannot be decoded adds nothing.
		 	 */
		 	private void stickerSelect(String fpath)
		 	{
		 		Log.e("jordan", "stickerSelect "+fpath);
		 		Bitmap mStickerBitmap = BitmapFactory.decodeFile(fpath);
		 		if(mStickerBitmap!=null)
		 		{
		 			ImageObjectPath imgObject = new ImageObjectPath(mStickerBitmap, getResources());
		 			view.init(imgObject);
		 			imgObject.setClipping(false);
		 			imgObject.setSticker(true);
		 			
		 			int[] cord = {view.getWidth()/2-mStickerBitmap.getWidth()/2,view.getHeight()/2-mStickerBitmap.getHeight()/2 };	
		 			view.loadImages(this,true , cord);
		 			view.invalidate();
		 		}
		 	}
	 /**
	  * Empties the image loader's disk and memory caches when the screen is destroyed, then
	  * requests garbage collection before the normal teardown.
	  */
	 @Override
		protected void onDestroy() {
		        ImageLoader.getInstance().clearDiscCache();
		        ImageLoader.getInstance().clearMemoryCache();
		        ImageLoader.getInstance().clearDiskCache();
		        System.gc() ;
		        super.onDestroy();
		    }
}
