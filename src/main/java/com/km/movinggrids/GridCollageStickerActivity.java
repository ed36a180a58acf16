/*
 * Builds and edits a photo collage from the image paths handed in by the launching intent. After
 * the first layout pass, JsonLoader supplies a layout with as many blocks as there are images.
 * That layout is scaled into a square centred vertically in the StickerView, and one GridBlockInfo
 * is built per image. Toolbar clicks toggle the freehand, texture, grid-change and adjust panels,
 * or launch the text and sticker pickers, whose results come back through onActivityResult as
 * ImageObjects centred on the view. A tap chooses which block the corner and padding bars drive,
 * and a double-tap opens a filter strip that re-filters that block off the main thread. Saving
 * renders the view to a bitmap, crops transparent edges and writes a PNG in a background task;
 * saving and filtering share one progress dialog.
 */
package com.km.movinggrids;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanor.photogridbuilder.ApplicationController;
import com.melvanor.photogridbuilder.R;
import com.melvanor.photogridbuilder.TextArtActivityNew;
import com.melvanor.photogridbuilder.stickers.StickerCategoryActivity;
import com.melvanor.photogridbuilder.util.BitmapUtil;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.movinggrids.beans.FrameInfo;
import com.km.movinggrids.beans.GridLayoutConstants;
import com.km.movinggrids.filter.Constant;
import com.km.movinggrids.filter.EffectsLoader;
import com.km.movinggrids.filter.HomeFeatureLayout;
import com.km.movinggrids.utility.EffectSelectListener;
import com.km.movinggrids.utility.JsonLoader;
import com.km.movinggrids.utility.UtilUIEffectMenu;
import com.km.movinggrids.view.ControlPoint;
import com.km.movinggrids.view.CustomTouch;
import com.km.movinggrids.view.GridBlockInfo;
import com.km.movinggrids.view.ImageObject;
import com.km.movinggrids.view.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Receives toolbar clicks, the filter strip's centre-lock callback, sticker selection, and
 * StickerView's tap and double-tap callbacks, all on the main thread, and routes each to the view
 * or to the selected block.
 */
public class GridCollageStickerActivity extends Activity implements
		View.OnClickListener, HomeFeatureLayout.onItemLocked, EffectSelectListener, StickerView.ClickListener {

	/**
	 * Effects folder, created in initViews whenever it is missing.
	 */
	static private File mFolder;

	private ImageView imageViewtext;
	private ImageView imageViewFreehand;
	private ImageView imageViewtexture;
	private ImageView imageViewBorder;
	private ImageView imageviewChangeGrid;

	private SeekBar seekBarAdjustCornerRound;
	private SeekBar seekBarAdjustPadding;
	private SeekBar seekBarZoom;

	private EditText edtText;
	private ImageView imageViewSticker;
	private boolean isFreeFlow = true;
	/**
	 * Image paths from the intent; block i is built from path i and keeps that path as its URL.
	 */
	private List<String> listImages;

	/**
	 * Picks the preference key the colour picker reads and writes: true means "color_2", false
	 * means "color_1", which is also the freehand draw colour.
	 */
	private boolean isTextColorClicked;

	private View layoutTextures;
	/**
	 * Pool used both for the random background chosen on load and on every layout change, and for
	 * the texture strip, where icon i gets view id 1000 + i and maps back to index i.
	 */
	private int[] textures_resources = new int[] { R.drawable.texture1,
			R.drawable.texture2, R.drawable.texture3, R.drawable.texture4,
			R.drawable.texture5, R.drawable.texture6, R.drawable.texture7,
			R.drawable.texture8, R.drawable.texture9, R.drawable.texture10,
			R.drawable.texture11, R.drawable.texture12, R.drawable.texture13,
			R.drawable.texture14, R.drawable.texture15, R.drawable.texture16,
			R.drawable.texture17, R.drawable.texture18, R.drawable.texture19,
			R.drawable.texture20 };

	private float scale;

	private StickerView stickerView;

	private LinearLayout containerTextures;
	private JsonLoader loader;

	private static final String LOG_TAG = "KM";

	private static final int ACTION_REQUEST_EFFECTS = 200;

	private LinearLayout mLinearBottomMenuHolder;
	private View mLayoutGridLayoutContainer;
	private SeekBar seekbarBrushSize;

	/**
	 * Last brush size sent to the view; the bar's listener never lets it below 10.
	 */
	private int mBrushSize;
	View layouttopBarFreeHand;

	/**
	 * Number of images passed in; it selects which grid previews the change-grid panel offers.
	 */
	private int mCategory;
	/**
	 * Target of the corner and padding bars and of filters; null means the bars act on the whole
	 * view.
	 */
	private GridBlockInfo selectedBlock;
	/**
	 * Unfiltered copy of the selected block's image, decoded from its URL at half screen size;
	 * every filter starts from this copy, so filters replace each other instead of stacking.
	 */
	private Bitmap originalBitmap;
	/**
	 * Screen-sized loader that produces the applied filter; the thumb loader below works on a
	 * 100×100 copy for the strip previews.
	 */
	private EffectsLoader mEffectsLoader;
	private EffectsLoader mEffectsLoaderThumb;
	private Bitmap thumbBitmap;
	private Constant.FILTERS filter;
	private View view_filter;
	private HomeFeatureLayout scrlView;
	private boolean isFixedCollageClicked;

	private LinearLayout mLayoutTopBar;
	private LinearLayout mSeekbar_layout;

	private final int REQUEST_ADD_TEXT = 214;
	private final int REQUEST_ADD_STICKER = 215;

	/**
	 * Screen size, used to size the effect loaders and to bound image decoding.
	 */
	private Point point;
	private CustomTouch.PointInfo tempPointInfo;
	private TextView mPreview;

	/**
	 * File that an effects result is read back from; it is set to the selected block's URL before
	 * an edit starts.
	 */
	private String mOutputFilePath;

	/**
	 * Shared by the save and filter tasks, which each set their own message in onPreExecute before
	 * showing it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById, including the ones inside initViews.
		setContentView(R.layout.grid_collage_activity_sticker);
		stickerView = (StickerView) findViewById(R.id.gridcollage_sticker_view);

		initViews();
		loader = new JsonLoader();
		listImages = getIntent().getStringArrayListExtra("arrayImage");
		mCategory = listImages.size();

		// The view has no measured size during onCreate, so the grid is built on the first global
		// layout. The listener removes itself first, so later relayouts do not rebuild the grid
		// over edits.
		ViewTreeObserver vto = stickerView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				stickerView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				int width = stickerView.getMeasuredWidth();
				int height = stickerView.getMeasuredHeight();
				loadGridLayouts(width, height);
			}
		});
		initListeners();
		initSeekBars();
		Tracker t = ((ApplicationController) this.getApplication())
				.getTracker();
		t.setScreenName("StickerActivityPath");
		t.send(new HitBuilders.AppViewBuilder().build());
		// If the ad manager reports an ad ready for this application, it is shown as the editor
		// opens.
		if (AdMobManager.isReady(GridCollageStickerActivity.this.getApplication())) {
			AdMobManager.show();
	        }

	}

	/**
	 * Back with an ad ready shows the ad and finishes right away, consuming the key, so
	 * onBackPressed's panel closing and temp-folder deletion are skipped. Any other key, or Back
	 * with no ad ready, gets default handling, which for Back leads to onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isAdShowed = false;
	     if((keyCode == KeyEvent.KEYCODE_BACK) && AdMobManager.isReady(GridCollageStickerActivity.this.getApplication())) {
	         AdMobManager.show();
	         finish();
	         isAdShowed = true;
	     }
	     else {
	           isAdShowed = super.onKeyDown(keyCode, event);
	     }
	     return isAdShowed;
	}
	
	
	/**
	 * Picks one element uniformly; with 20 textures the index falls in 0..19. An empty array makes
	 * nextInt(0) throw IllegalArgumentException.
	 */
	public static int getRandom(int[] array) {
		int rnd = new Random().nextInt(array.length);
		return array[rnd];
	}

	// ----------------------------------------------------- Initialize views
	private void initViews() {
		// stickerView
		stickerView.setDrawColor(PreferenceManager.getDefaultSharedPreferences(
				this).getInt("color_1", Color.WHITE));

		// The draw colour above comes from the saved "color_1" preference, white by default, so
		// freehand strokes resume in the last picked colour.
		mLinearBottomMenuHolder = (LinearLayout) findViewById(R.id.bottom_adjust_menu_holder);
		mLayoutGridLayoutContainer = findViewById(R.id.grid_layout_option);
		view_filter = findViewById(R.id.view_filter);

		// Not cancelable, so the user cannot dismiss it while a save or filter task is still
		// running.
		mProgressDialog = new ProgressDialog(GridCollageStickerActivity.this);
		mProgressDialog.setMessage("Saving Image...");
		mProgressDialog.setCancelable(false);

		mFolder = new File(com.melvanor.photogridbuilder.bean.Constant.EFFECTS);
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}

		// Temp folder for this session; onBackPressed deletes it recursively when the activity is
		// left normally.
		File mOutputFolder = new File(com.melvanor.photogridbuilder.bean.Constant.TEMP);
		if (!mOutputFolder.exists()) {
			mOutputFolder.mkdirs();
		}

		seekbarBrushSize = (SeekBar) findViewById(R.id.seekbar_brushsize);
		// The bar runs 0..50 and starts at 10. Because the listener is attached after setProgress,
		// no callback fires here, and the view keeps its own brush size until the bar is first
		// moved.
		seekbarBrushSize.setMax(50);
		seekbarBrushSize.setProgress(10);
		seekbarBrushSize
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						int temp = progress;
						// Clamps the low end, so the effective size range is 10..50; for example,
						// progress 4 gives brush size 10.
						if (progress < 10) {
							temp = 10;
						}
						mBrushSize = temp;
						stickerView.setBrushSize(mBrushSize);

					}
				});

		imageViewtext = (ImageView) findViewById(R.id.imageViewAddText);
		imageViewFreehand = (ImageView) findViewById(R.id.imageViewDrawFreehand);
		imageViewtexture = (ImageView) findViewById(R.id.imageViewTexture);
		imageViewSticker = (ImageView) findViewById(R.id.imageViewSticker);
		imageViewBorder = (ImageView) findViewById(R.id.imageViewborder);
		imageviewChangeGrid = (ImageView) findViewById(R.id.imageView_change_grid);

		// textures
		layoutTextures = findViewById(R.id.teture_option);
		containerTextures = (LinearLayout) findViewById(R.id.containerTextures);
		// Needs containerTextures, assigned just above, because it adds one icon per texture to
		// that container.
		addCategories();

		layoutTextures.setVisibility(View.GONE);
		imageViewtexture.setImageResource(R.drawable.btn_texture_normal);

		mLayoutTopBar = (LinearLayout) findViewById(R.id.layoutbottomBar);
		layouttopBarFreeHand = findViewById(R.id.layouttopBarFreeHand);

		mSeekbar_layout = (LinearLayout) findViewById(R.id.seekbar_layout);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		point = getDisplaySize(display);

		edtText = (EditText) findViewById(R.id.editText);

		// Screen density factor, stored for converting dp values.
		scale = getResources().getDisplayMetrics().density;
	}

	private void initSeekBars() {

		seekBarAdjustCornerRound = (SeekBar) findViewById(R.id.seekbar_adjust_corner_round);
		seekBarAdjustCornerRound
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Corner rounding goes to the selected block only, or to the view's
						// default when nothing is selected; invalidate redraws either way.
						if (selectedBlock != null) {
							selectedBlock.setCornerAngle(progress);
						} else {
							stickerView.setCornerAngle(progress);
						}
						stickerView.invalidate();

					}
				});

		seekBarAdjustPadding = (SeekBar) findViewById(R.id.seekbar_adjust_padding);
		seekBarAdjustPadding
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Same routing as the corner bar: a selected block gets its own padding,
						// otherwise the view-wide padding changes.
						if (selectedBlock != null) {
							selectedBlock.setPadding(progress);
						} else {
							stickerView.setBlockPadding(progress);
						}

						stickerView.invalidate();

					}
				});

		seekBarZoom = (SeekBar) findViewById(R.id.seekbar_adjust_zoom);
		seekBarZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// For progress p the factor is 1 + (p − 50) / 100. On a 0..100 bar, 50 gives 1.0,
				// 80 gives 1.3 and 0 gives 0.5.
				stickerView.setScaleFactor(1.0f + ((float) (progress - 50))
						/ 100);
				stickerView.invalidate();
			}
		});
	}

	private void initListeners() {
		stickerView.setOnLongClickListener(this);
	}

	/**
	 * Asks for the "rectangle" layout named "category" plus the image count, then scales it to a
	 * width×width square shifted down by (height − width) / 2. For a 1080×1500 view the shift is
	 * 210 and the clip rect is (0, 210, 1080, 1290). With no images or no layout the activity
	 * finishes.
	 */
	private void loadGridLayouts(final float width, final float height) {
		if (listImages != null && listImages.size() > 0) {
			FrameInfo frameInfo = loader.getBlockControlPoints(this,
					"rectangle", "category" + listImages.size());
			if (frameInfo != null && frameInfo.controlPoints.size() > 0) {
				frameInfo = loader.convertPointAsPerRequiredSize(frameInfo, width, width,
						0f, (height - width) / 2);
				stickerView
						.setFrameClipRect(new RectF(0, (height - width) / 2,
								width, ((height - width) / 2) + width));
				loadImages(listImages, frameInfo.controlPoints);
				stickerView.setTexture(BitmapFactory.decodeResource(
						getResources(), getRandom(textures_resources)));
				// selectedBlock is still null at load, so this reaches
				// stickerView.setBlockPadding(10), provided the bar was not already at 10, since
				// the listener fires only on change.
				seekBarAdjustPadding.setProgress(10);
			} else
				finish();
		} else
			finish();
	}

	/**
	 * index picks a layout variant within the same category. The first entries of getImages are
	 * cast to GridBlockInfo, so those entries must be grid blocks. On an empty list nothing is
	 * rebuilt and the view is only redrawn.
	 */
	private void changeLayout(int index, final float width, final float height) {
		List<Object> objects = stickerView.getImages();
		if (objects != null && objects.size() > 0) {
			FrameInfo frameInfo = loader.getBlockControlPoints(this,
					"rectangle", "category" + objects.size(), index);
			if (frameInfo != null && frameInfo.controlPoints.size() > 0) {
				frameInfo = loader.convertPointAsPerRequiredSize(frameInfo, width, width,
						0f, (height - width) / 2);

				stickerView.removeAllGridBlocks();
				// The old blocks are gone, so none stays selected for the bars below.
				selectedBlock = null;
				// Only as many blocks are rebuilt as both the current images and the new layout's
				// slots allow, whichever is smaller. Each new block reuses the old block's bitmap
				// and URL, so images keep their order across layouts, and takes the view's corner
				// rounding.
				for (int i = 0; i < objects.size()
						&& i < frameInfo.controlPoints.size(); i++) {
					GridBlockInfo gridBlockInfo = new GridBlockInfo(
							((GridBlockInfo) objects.get(i)).getBitmap(),
							getResources());
					gridBlockInfo.loadGridBlock(getResources(),
							frameInfo.controlPoints.get(i), 1000, 1000);
					gridBlockInfo
							.setUrl(((GridBlockInfo) objects.get(i)).getUrl());
					gridBlockInfo.setCornerAngle(stickerView.getCornerAngle());
					stickerView.init(gridBlockInfo);
					stickerView.loadImages(this,
							gridBlockInfo.getCenterX(),
							gridBlockInfo.getCenterY(),
							gridBlockInfo.getRectBoundry());
				}
				stickerView
						.setFrameClipRect(new RectF(0, (height - width) / 2,
								width, ((height - width) / 2) + width));
				stickerView.setTexture(BitmapFactory.decodeResource(
						getResources(), getRandom(textures_resources)));
				// The current padding is read before resetPadding. The bar is then set to 0 and
				// back to that value, so its listener fires even when the value is unchanged and
				// reapplies the padding to the new blocks. With padding 10, this calls
				// setBlockPadding(0) and then setBlockPadding(10).
				int padding = stickerView.getBlockPadding();
				stickerView.resetPadding();
				seekBarAdjustPadding.setProgress(0);
				seekBarAdjustPadding.setProgress(padding);
			} else
				finish();
		}
		stickerView.invalidate();

	}

	/**
	 * Pairs paths with layout slots up to the shorter of the two lists; extra paths get no block.
	 * Each image is decoded within 500×500 before being fitted to its slot.
	 */
	private void loadImages(final List<String> imagePaths,
			final List<List<ControlPoint>> listsControlPoints) {
		for (int i = 0; i < imagePaths.size()
				&& i < listsControlPoints.size(); i++) {
			GridBlockInfo gridBlockInfo = new GridBlockInfo(BitmapUtil
					.getBitmap(this, imagePaths.get(i), 500, 500),
					getResources());
			gridBlockInfo.loadGridBlock(getResources(),
					listsControlPoints.get(i), 1000, 1000);
			// The URL comes from the listImages field; that is the same list loadGridLayouts
			// passes in as imagePaths.
			gridBlockInfo.setUrl(listImages.get(i));
			stickerView.init(gridBlockInfo);
			stickerView.loadImages(this, gridBlockInfo.getCenterX(),
					gridBlockInfo.getCenterY(), gridBlockInfo.getRectBoundry());
		}
		stickerView.invalidate();
	}

	/**
	 * Clears every item's active state, then activates only a tapped grid block. selectedBlock is
	 * assigned before setProgress, so the corner listener writes the block's own angle back to
	 * that block instead of to the previous one. A tap on anything else resets the bar to the view
	 * angle, turns off resize mode and hides the filter strip.
	 */
	@Override
	public void onClickListener(Object img, CustomTouch.PointInfo touchPoint) {
		stickerView.deActivateAllItems();
		if (img instanceof GridBlockInfo) {
			selectedBlock = (GridBlockInfo) img;
		} else {
			selectedBlock = null;
		}
		if (selectedBlock != null) {
			selectedBlock.setActive(true);
			seekBarAdjustCornerRound.setProgress((int) selectedBlock
					.getCornerAngle());
		} else {
			seekBarAdjustCornerRound.setProgress((int) stickerView
					.getCornerAngle());
			stickerView.setResizeMode(false);
			view_filter.setVisibility(View.GONE);
		}
		stickerView.invalidate();
	}

	/**
	 * A double-tap on a block decodes its source file at half screen size and opens the filter
	 * strip for it. Any other non-null item gets an options dialog whose first entry deletes it; a
	 * null item does nothing.
	 */
	@Override
	public void onDoubletapListener(final Object img, CustomTouch.PointInfo touchPoint) {
		if (img instanceof GridBlockInfo) {
			selectedBlock = (GridBlockInfo) img;
			seekBarAdjustCornerRound.setProgress((int) selectedBlock
					.getCornerAngle());
			originalBitmap = BitmapUtil.getBitmap(getBaseContext(),
					selectedBlock.getUrl(), point.x / 2, point.y / 2);
			openEffectList();

		} else if (img != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			// set title
			alertDialogBuilder.setTitle("Choose your option");
			alertDialogBuilder.setItems(R.array.Options1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								stickerView.delete(img);
								stickerView.invalidate();
							}
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show alert
			alertDialog.show();
		}
	}

	/**
	 * Hides every other panel before showing the filter strip. Both loaders are created again on
	 * each call, so each opening works with fresh state.
	 */
	private void openEffectList() {

		layouttopBarFreeHand.setVisibility(View.GONE);
		layoutTextures.setVisibility(View.GONE);
		mLayoutGridLayoutContainer.setVisibility(View.GONE);
		mLinearBottomMenuHolder.setVisibility(View.GONE);
		view_filter.setVisibility(View.VISIBLE);

		mLinearBottomMenuHolder.setVisibility(View.GONE);
		scrlView = (HomeFeatureLayout) findViewById(R.id.scrlView);
		scrlView.setOnItemLockedListener(this);

		mEffectsLoader = new EffectsLoader(getApplicationContext(), 0,
				point.x, point.y);
		mEffectsLoaderThumb = new EffectsLoader(getApplicationContext(), 0,
				100, 100);
		updatedEffectList();
	}

	/**
	 * The thumb cache is cleared so previews rendered for a block picked earlier do not appear for
	 * this one. The 100×100 thumbnail is a centre crop of originalBitmap made by ThumbnailUtils.
	 */
	private void updatedEffectList() {
		mEffectsLoader.setBitmap(originalBitmap);
		mEffectsLoaderThumb.clearCache();
		ArrayList<String> mListNames = new ArrayList<String>();

		for (int i = 0; i < Constant.effects_names1.length; i++) {
			mListNames.add(Constant.effects_names1[i]);
		}
		thumbBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, 100, 100);

		mEffectsLoaderThumb.setBitmap(thumbBitmap);
		Bitmap transparent = getBitmap(R.drawable.ic_transparent, false);

		scrlView.setFeatureItems(getApplicationContext(), mEffectsLoaderThumb,
				thumbBitmap, transparent, mListNames, point,
				Constant.filtersList);

	}

	// decodes a resource as RGB_565, returns null if decoding fails
	private Bitmap getBitmap(int resourceID, boolean scaled) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// With inScaled false the resource is decoded at its stored pixel size, without
			// density scaling.
			if (scaled)
				opts.inScaled = true;
			else
				opts.inScaled = false;
			bmp = BitmapFactory.decodeResource(getResources(), resourceID, opts);
		} catch (Exception ex) {
		}
		return bmp;
	}

	/**
	 * Offers the choices in R.array.EditOptoin. Either choice ends with mOutputFilePath set to the
	 * selected block's URL, so selectedBlock must be non-null when the dialog is used.
	 */
	private void askForEditConfirmation() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Choose your Edit Option");
		alertDialogBuilder.setItems(
				getResources().getStringArray(R.array.EditOptoin),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							String url = selectedBlock.getUrl();
							mOutputFilePath = url;
						} else {
							String url = selectedBlock.getUrl();
							String mOriginalPath = "";
							File fileTemp = new File(url);
							Log.d("morgan", fileTemp.getParent());
							File fileOrignialCheck = new File(
									fileTemp.getParent());
							if (fileOrignialCheck.exists()) {
								String[] data = fileOrignialCheck.list();
								if (data.length > 0) {
									for (int i = 0; i < data.length; i++) {
										if (data[i].contains("image_original")) {
											mOriginalPath = data[i];
											break;
										}
									}
								}
							}
							mOutputFilePath = url;
						}
					}
				});
		alertDialogBuilder.show();
	}

	/**
	 * Each toolbar case hides the panels it does not own and resets all button icons to normal
	 * before marking its own. Panels toggle: when shown they slide down and go GONE, otherwise
	 * they slide up and become VISIBLE.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.imageViewAddText:
			layouttopBarFreeHand.setVisibility(View.GONE);
			layoutTextures.setVisibility(View.GONE);
			mLayoutGridLayoutContainer.setVisibility(View.GONE);
			mLinearBottomMenuHolder.setVisibility(View.GONE);

			// Drawing is turned off before opening the text screen; the result comes back as
			// REQUEST_ADD_TEXT.
			stickerView.setFreHandDrawMode(false);
			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
			imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);

			imageViewtext.setImageResource(R.drawable.btn_addtext_selected);
			imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
			imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);

			Intent intent = new Intent(this, TextArtActivityNew.class);
			intent.putExtra("IS_LIST_ITEM_SELECTED", false);
			startActivityForResult(intent, REQUEST_ADD_TEXT);
			break;

		case R.id.imageViewDrawFreehand:
			layoutTextures.setVisibility(View.GONE);
			mLayoutGridLayoutContainer.setVisibility(View.GONE);
			mLinearBottomMenuHolder.setVisibility(View.GONE);

			if (layouttopBarFreeHand.isShown()) {
				layouttopBarFreeHand.setVisibility(View.GONE);

				layouttopBarFreeHand.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.grid_collage_top_to_bottom_anim));
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
				imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);
			} else {
				layouttopBarFreeHand.setVisibility(View.VISIBLE);

				layouttopBarFreeHand.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.grid_collage_bottom_to_up_anim));

				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_selected);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
				imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);
			}
			stickerView.setFreHandDrawMode(true);
			break;

		case R.id.imageViewTexture:
			stickerView.setFreHandDrawMode(false);
			layouttopBarFreeHand.setVisibility(View.GONE);
			mLayoutGridLayoutContainer.setVisibility(View.GONE);
			mLinearBottomMenuHolder.setVisibility(View.GONE);
			// When hiding, GONE is set in onAnimationEnd so the slide-down stays visible. When
			// showing, the panel becomes VISIBLE at once as the slide-up starts.
			if (layoutTextures.isShown()) {
				Animation anim = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.grid_collage_top_to_bottom_anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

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
				layoutTextures.startAnimation(anim);

				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
				imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);
			} else {

				layoutTextures.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.grid_collage_bottom_to_up_anim));
				layoutTextures.setVisibility(View.VISIBLE);

				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_selected);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
				imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);
			}
			break;

		case R.id.imageViewSticker:
			stickerView.setFreHandDrawMode(false);
			// Stops any running texture slide and hides the panel at once, because the sticker
			// picker opens as a separate screen.
			layoutTextures.clearAnimation();
			layoutTextures.setVisibility(View.GONE);
			layouttopBarFreeHand.setVisibility(View.GONE);
			mLayoutGridLayoutContainer.setVisibility(View.GONE);
			mLinearBottomMenuHolder.setVisibility(View.GONE);

			final Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.grid_collage_top_to_bottom_anim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand
					.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
			imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);

			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand
					.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_selected);
			imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
			imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);
			startActivityForResult(new Intent(this,
					StickerCategoryActivity.class), REQUEST_ADD_STICKER);
			break;

		case R.id.imageViewSave:
			layouttopBarFreeHand.setVisibility(View.GONE);
			layoutTextures.setVisibility(View.GONE);
			mLayoutGridLayoutContainer.setVisibility(View.GONE);
			mLinearBottomMenuHolder.setVisibility(View.GONE);

			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand
					.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
			imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);

			// Saving needs at least one item. Drawing is turned off and all items deactivated
			// before the capture. isSaveClicked is raised only for the synchronous draw inside
			// getFinalBitmap and lowered right after, so it affects only that capture.
			if (stickerView.getImages().size() > 0) {
				stickerView.setFreHandDrawMode(false);
				stickerView.isSaveClicked = true;
				stickerView.deActivateAllItems();
				Bitmap original = getFinalBitmap();
				stickerView.isSaveClicked = false;

				try {
					// This only starts the background task; write errors are reported through
					// isSaved in the task's onPostExecute.
					saveOutput(original);
				} catch (FileNotFoundException e) {
					Toast.makeText(
							this,
							"Unable to save Collage. Please Check Disk Space.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this,
						getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();
			}
			break;

		// Toggles between VISIBLE and INVISIBLE, so the bar keeps its space in the layout while
		// hidden.
		case R.id.imageViewBrushSize:
			stickerView.setFreHandDrawMode(true);
			if (mSeekbar_layout.isShown()) {
				mSeekbar_layout.setVisibility(View.INVISIBLE);
			} else {
				mSeekbar_layout.setVisibility(View.VISIBLE);
			}

			break;

		// Clearing isTextColorClicked makes the picker use "color_1" and apply the chosen colour
		// to freehand drawing.
		case R.id.imageViewColorbtn:
			stickerView.setFreHandDrawMode(true);
			mSeekbar_layout.setVisibility(View.INVISIBLE);
			isTextColorClicked = false;
			onClickColorPickerDialog();

			break;

		// Undo and redo keep draw mode on and hide the brush bar; the stroke history itself is
		// kept by the view.
		case R.id.imageViewUndoClick:
			stickerView.setFreHandDrawMode(true);
			stickerView.onClickUndo();
			mSeekbar_layout.setVisibility(View.INVISIBLE);
			break;

		case R.id.imageViewRedoClick:
			stickerView.setFreHandDrawMode(true);
			stickerView.onClickRedo();
			mSeekbar_layout.setVisibility(View.INVISIBLE);
			break;

		// Ends freehand mode and, if the freehand bar was open, brings back the main bar in its
		// place.
		case R.id.imageViewDoneClick:
			stickerView.setFreHandDrawMode(false);

			mSeekbar_layout.setVisibility(View.INVISIBLE);
			if (layouttopBarFreeHand.isShown()) {
				mLayoutTopBar.setVisibility(View.VISIBLE);
				layouttopBarFreeHand.setVisibility(View.GONE);
			}

			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand
					.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
			imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);
			break;


		// On opening, the thumbnail row is rebuilt from the previews for mCategory each time. A
		// picked index goes to changeLayout with the view's current size, which is known by then
		// because the view has been laid out.
		case R.id.imageView_change_grid:
			stickerView.setFreHandDrawMode(false);
			mLayoutGridLayoutContainer.clearAnimation();

			layoutTextures.setVisibility(View.GONE);
			layouttopBarFreeHand.setVisibility(View.GONE);
			mLinearBottomMenuHolder.setVisibility(View.GONE);

			if (mLayoutGridLayoutContainer.isShown()) {
				Animation anim1 = AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.grid_collage_top_to_bottom_anim);
				anim1.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mLayoutGridLayoutContainer.setVisibility(View.GONE);
					}
				});
				mLayoutGridLayoutContainer.startAnimation(anim1);
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
				imageviewChangeGrid
						.setImageResource(R.drawable.btn_change_grid_normal);
			} else {
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);

				imageviewChangeGrid
						.setImageResource(R.drawable.btn_change_grid_selected);
				UtilUIEffectMenu.loadGridLayouts(
						this,
						(LinearLayout) findViewById(R.id.linearLayout_grid_thumbnail),
						new EffectSelectListener() {

							@Override
							public void onStickerSelect(int index) {
								changeLayout(index, stickerView.getWidth(),
										stickerView.getHeight());
							}
						},
						GridLayoutConstants.getLayoutPreviewArray(mCategory));

				mLayoutGridLayoutContainer.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.grid_collage_bottom_to_up_anim));
				mLayoutGridLayoutContainer.setVisibility(View.VISIBLE);
			}
			break;

		// Toggles the adjust menu that holds the corner, padding and zoom bars, using the same
		// slide-down-then-GONE pattern as the other panels.
		case R.id.imageViewborder:
			layouttopBarFreeHand.setVisibility(View.GONE);
			layoutTextures.setVisibility(View.GONE);
			stickerView.setFreHandDrawMode(false);

			imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
			imageViewFreehand
					.setImageResource(R.drawable.btn_frehanddraw_normal);
			imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
			imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
			imageViewBorder.setImageResource(R.drawable.btn_adjust_selected);
			imageviewChangeGrid.setImageResource(R.drawable.btn_change_grid_normal);
			mLayoutGridLayoutContainer.setVisibility(View.GONE);
			if (mLinearBottomMenuHolder.isShown()) {
				Animation anim1 = AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.grid_collage_top_to_bottom_anim);
				anim1.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mLinearBottomMenuHolder.setVisibility(View.GONE);
					}
				});
				mLinearBottomMenuHolder.startAnimation(anim1);
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);
				imageviewChangeGrid
						.setImageResource(R.drawable.btn_change_grid_normal);
			} else {
				imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
				imageViewFreehand
						.setImageResource(R.drawable.btn_frehanddraw_normal);
				imageViewtexture
						.setImageResource(R.drawable.btn_texture_normal);
				imageViewSticker
						.setImageResource(R.drawable.btn_stickers_normal);
				imageViewBorder.setImageResource(R.drawable.btn_adjust_selected);
				imageviewChangeGrid
						.setImageResource(R.drawable.btn_change_grid_normal);
				mLinearBottomMenuHolder.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.grid_collage_bottom_to_up_anim));
				mLinearBottomMenuHolder.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;

		}
	}

	/**
	 * The initial colour comes from the preference key chosen by isTextColorClicked, white if
	 * unset. OK saves the picked colour under that same key; only the "color_1" path also updates
	 * the draw colour. Cancel changes nothing.
	 */
	public void onClickColorPickerDialog() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		int initialValue;
		if (isTextColorClicked)
			initialValue = prefs.getInt("color_2", Color.WHITE);
		else
			initialValue = prefs.getInt("color_1", Color.WHITE);

		final ColorPickerDialog colorDialog = new ColorPickerDialog(this,
				initialValue);
		colorDialog.setTitle("Pick a Color!");
		colorDialog.setButton(Dialog.BUTTON_POSITIVE,
				getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (isTextColorClicked) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("color_2", colorDialog.getColor());
							// commit writes synchronously, so the next read of the key already
							// sees the new colour.
							editor.commit();
						} else {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("color_1", colorDialog.getColor());
							editor.commit();
							stickerView.setDrawColor(colorDialog.getColor());
						}
					}
				});
		colorDialog.setButton(Dialog.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// Do nothing
					}
				});
		colorDialog.show();

	}

	/**
	 * Alpha is kept in the output. Opaque red 0xFFFF0000 gives "#FFFF0000", while 0x00123456 gives
	 * "#123456", because 06 is only a minimum width.
	 */
	private String colorToHexString(int color) {
		return String.format("#%06X", (0xFFFFFFFF & color));
	}

	/**
	 * Draws the whole view into a new ARGB_8888 bitmap on the calling thread. The view must
	 * already be laid out, since createBitmap rejects a zero width or height.
	 */
	private Bitmap getFinalBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(),
				stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(bitmap);
		stickerView.draw(c);

		return bitmap;
	}

	private void saveOutput(final Bitmap display)
			throws FileNotFoundException {
		new SaveOutputAsynchTask(display).execute();
	}

	/**
	 * Checks every pixel with getPixel and treats only the exact value Color.TRANSPARENT (0) as
	 * empty, so partly transparent pixels are kept. For a 100×100 bitmap with content at x 10..89
	 * and y 20..79, the result starts at (10, 20) and is 80×60.
	 */
	private Bitmap cropTransparentArea(Bitmap bitmap) {
		// Bounds start inverted, with min at the size and max at 0. If no pixel is
		// non-transparent, width and height stay below 1 and the bitmap is returned uncropped.
		int minX = bitmap.getWidth();
		int minY = bitmap.getHeight();
		int maxX = 0;
		int maxY = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {

				int color = bitmap.getPixel(x, y);
				if (color != Color.TRANSPARENT) {
					if (minY > y)
						minY = y;
					if (maxY < y)
						maxY = y;
					if (minX > x)
						minX = x;
					if (maxX < x)
						maxX = x;
				}
			}
		}

		// Max coordinates are inclusive, hence the +1: with minX 10 and maxX 89 the width is 80.
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;
		if (width > 0 && height > 0) {
			bitmap = Bitmap.createBitmap(bitmap, minX, minY, width, height);
		}
		return bitmap;
	}

	/**
	 * Builds a local-time stamp down to the second plus ".png", so two saves within the same
	 * second produce the same name.
	 */
	public static String getCurrentImageName() {
		DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		return fmt.format(new Date()) + ".png";
	}

	private void showPhotoSelectDialog() {
	}

	/**
	 * Each icon's id encodes its texture index as 1000 + i, so the shared click listener recovers
	 * it: the icon with id 1002 applies textures_resources[2]. Every tap decodes a fresh bitmap
	 * for the view.
	 */
	private void addCategories() {
		LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		for (int i = 0; i < textures_resources.length; i++) {
			RelativeLayout icon = (RelativeLayout) inflater.inflate(
					R.layout.grid_collage_layout_category, null);
			icon.setId(1000 + i);
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int resource = textures_resources[v.getId() - 1000];
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), resource);
					stickerView.setTexture(bitmap);
					stickerView.invalidate();
				}
			});
			ImageView imgIcon = (ImageView) icon
					.findViewById(R.id.imageViewCategoryIcon);
			imgIcon.setBackgroundResource(textures_resources[i]);
			containerTextures.addView(icon);
		}
	}

	/**
	 * Display.getSize is tried first; on platforms where it does not exist, the NoSuchMethodError
	 * falls back to the older width and height getters.
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Resets the tool icons on every press, then closes the first open panel in this order:
	 * freehand, textures, grid change, adjust. Only when no panel is open does it delete the temp
	 * folder and finish.
	 */
	@Override
	public void onBackPressed() {

		stickerView.setFreHandDrawMode(false);

		imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
		imageViewFreehand.setImageResource(R.drawable.btn_frehanddraw_normal);
		imageViewtexture.setImageResource(R.drawable.btn_texture_normal);
		imageViewSticker.setImageResource(R.drawable.btn_stickers_normal);
		imageViewBorder.setImageResource(R.drawable.btn_adjust_normal);

		stickerView.setFreHandDrawMode(false);

		if (layouttopBarFreeHand.isShown()) {
			layouttopBarFreeHand.setVisibility(View.GONE);
		} else if (layoutTextures.isShown()) {
			layoutTextures.setVisibility(View.GONE);
		} else if (mLayoutGridLayoutContainer.isShown()) {
			mLayoutGridLayoutContainer.setVisibility(View.GONE);
		} else if (mLinearBottomMenuHolder.isShown()) {
			mLinearBottomMenuHolder.setVisibility(View.GONE);
		} else {
			deleteRecursive(new File(com.melvanor.photogridbuilder.bean.Constant.TEMP));
			finish();
		}
	}

	/**
	 * Depth-first deletion: children go first, because File.delete removes a directory only when
	 * it is empty.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	/**
	 * Decodes the chosen drawable and adds it as a movable item centred on the view.
	 */
	@Override
	public void onStickerSelect(int effectDrawableId) {

		Bitmap mStickerBitmap = BitmapFactory.decodeResource(
				getResources() ,effectDrawableId);

		ImageObject imgObject = new ImageObject(mStickerBitmap , getResources());
		stickerView.initStickerOrText(imgObject);

		int[] cord = { stickerView.getWidth() / 2, stickerView.getHeight() / 2 };
		stickerView.loadStickerOrText(this, true, cord);
		stickerView.invalidate();

	}

	/**
	 * Only RESULT_OK results are handled; a cancelled text, sticker or effects screen leaves the
	 * collage as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTION_REQUEST_EFFECTS: {
				boolean changed = true;
				Bundle extra = null;
				if (data != null)
					extra = data.getExtras();

				if (!changed) {
					Log.w(LOG_TAG,
							"User did not modify the image, but just clicked on 'Done' button");
				}
				int w;
				int h;
				// When isFreeFlow is true the edited file is decoded within 300×300; when it is
				// false the pending path and touch point are cleared and the method returns
				// without changing any block.
				if (isFreeFlow) {
					w = 300;
					h = 300;
				} else {
					w = point.x / 2;
					h = point.y / 2;
				}

				if (!isFreeFlow) {

					stickerView.invalidate();
					mOutputFilePath = null;
					tempPointInfo = null;
					return;
				}

				Bitmap mbitmap = BitmapUtil.getBitmap(this, mOutputFilePath, w,
						h);

				ArrayList<Object> mImages = stickerView.getImages();
				// Only the entry equal to selectedBlock gets the new bitmap and URL, so a later
				// double-tap filters the edited file.
				for (Object image : mImages) {
					if (image.equals(selectedBlock)) {
						selectedBlock.setBitmap(mbitmap);
						selectedBlock.setUrl(mOutputFilePath);
					}
				}
				break;
			}
			case REQUEST_ADD_TEXT:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						String textUrl = data
								.getStringExtra("textimgurl");
						
						// The text screen returns a file path; stickerSelect ignores a path that
						// cannot be decoded.
						if (textUrl != null) {
							stickerSelect(textUrl);
						}
					}
				}
				break;
			case REQUEST_ADD_STICKER:
				ArrayList<String> stickerPath = data
						.getStringArrayListExtra("StickerpathList");
				loadStickers(stickerPath);
				break;

			}

		}
	}

	/**
	 * Wired from the layout; it needs a selected block, because its URL becomes the file that an
	 * effects result is read from.
	 */
	public void showEditImageOptions(View view) {
		String url = selectedBlock.getUrl();

		mOutputFilePath = url;
	}

	@Override
	public void onEffectLockedinCenter(int which) {
		// which indexes Constant.filtersList, the same list given to the strip in
		// updatedEffectList, so strip position and filter match.
		filter = Constant.filtersList[which];
		applyEffectOnSelectedBitmap();
	}

	private void applyEffectOnSelectedBitmap() {

		// The filter runs in doInBackground, with the dialog shown before and dismissed after on
		// the main thread, where the redraw also happens. Each run starts from originalBitmap, so
		// choosing a new filter replaces the previous one on the block.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				mProgressDialog.setMessage("Applying filter...");
				mProgressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (originalBitmap != null) {
					mEffectsLoader.setBitmap(originalBitmap);

					if (selectedBlock != null
							&& selectedBlock instanceof GridBlockInfo) {
						selectedBlock.setBitmap(mEffectsLoader.effectsBitmap(
								filter, "0"));
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mProgressDialog.dismiss();
				stickerView.invalidate();
			}
		};

		task.execute();
	}

	/**
	 * Returns to the adjust menu; the block keeps whichever filtered bitmap was applied last.
	 */
	public void onClickEffectDone(View view) {
		mLinearBottomMenuHolder.setVisibility(View.VISIBLE);
		view_filter.setVisibility(View.GONE);
	}

	private void stickerSelect(final String fpath) {
		Bitmap mStickerBitmap = BitmapFactory.decodeFile(fpath);
		if (mStickerBitmap != null) {
			ImageObject imgObject = new ImageObject(mStickerBitmap,
					getResources());
			stickerView.initStickerOrText(imgObject);

			// Integer centre of the view; a 1080×1500 view places the item at (540, 750).
			int[] cord = { stickerView.getWidth() / 2,
					stickerView.getHeight() / 2 };
			stickerView.loadStickerOrText(this, true, cord);
			stickerView.invalidate();
		}

	}

	/**
	 * Loads each path in order with ImageLoader's synchronous call and skips any that fail. All
	 * items are stacked at the view centre, and the view redraws once at the end.
	 */
	private void loadStickers(final ArrayList<String> stickerPath) {
		if (stickerPath != null) {
			for (int i = 0; i < stickerPath.size(); i++) {
				ImageLoader mImageLoader = ImageLoader.getInstance();
				Bitmap mStickerBitmap = mImageLoader.loadImageSync(stickerPath
						.get(i));

				if (mStickerBitmap != null) {
					ImageObject imgObject = new ImageObject(mStickerBitmap,
							getResources());
					stickerView.initStickerOrText(imgObject);

					int[] cord = { stickerView.getWidth() / 2,
							stickerView.getHeight() / 2 };
					stickerView.loadStickerOrText(this, true, cord);
				}
			}
			stickerView.invalidate();
		}
	}

	/**
	 * Inner task that uses the activity's progress dialog and strings. The target path is fixed
	 * when the task object is created: external storage root, then R.string.image_path, then the
	 * timestamp name.
	 */
	public class SaveOutputAsynchTask extends AsyncTask<Void, Void, Void> {

		String filePath = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path) + getCurrentImageName();
		File file = new File(filePath);
		boolean isSaved = false;
		Bitmap display;

		public SaveOutputAsynchTask(Bitmap bitmap) {
			display = bitmap;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.setMessage("Saving Image...");
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// A recycled bitmap is skipped, which leaves isSaved false and leads to the failure
			// toast.
			if (!display.isRecycled()) {
				display = cropTransparentArea(display);
				// Creates any missing folders on the path so the stream can open the file.
				file.getParentFile().mkdirs();
				// try-with-resources closes the stream even when compress or flush fails. PNG is
				// lossless, so the quality value 90 has no effect on the result.
				try (FileOutputStream out = new FileOutputStream(file)) {
					display.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();

					isSaved = true;

				} catch (Exception e) {
					e.printStackTrace();
					isSaved = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the shared dialog before reporting. On success a confirmation toast is
			// shown, and the ad manager may show an ad if one is ready.
			mProgressDialog.dismiss();
			if (isSaved) {
				if (AdMobManager.isReady(GridCollageStickerActivity.this.getApplication())) {
					AdMobManager.show();
			        }
				Toast.makeText(
						GridCollageStickerActivity.this,
						"Collage saved. Can be viewed anytime from \"View Collages\" and shared with friends.",
						Toast.LENGTH_LONG).show();
				if (AdMobManager.isReady(GridCollageStickerActivity.this.getApplication())) {
					AdMobManager.show();
			        }
			} else {
				Toast.makeText(
						GridCollageStickerActivity.this,
						"Unable to save Collage. Please Check Disk Space.",
						Toast.LENGTH_LONG).show();
			}

			// After cropping, display refers to the cropped bitmap, and that is the one recycled
			// here once the file has been written.
			if (display != null) {
				display.recycle();
				display = null;
			}
			super.onPostExecute(result);
		}
	}
}
