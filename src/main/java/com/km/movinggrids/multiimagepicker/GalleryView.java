/*
 * Drives a media-store photo picker: it lists image albums, shows the photos of the chosen album
 * in a grid, and collects picked photo paths in a horizontal strip. Construction queries every
 * external image to build the album list, then opens a preferred album straight away; tapping an
 * album reloads the grid from that bucket. Grid taps either hand one path back to GalleryActivity
 * or append it to the strip adapter. The strip list is capped at five and is sent on to
 * GridCollageStickerActivity once it holds at least three. Tapping a strip item removes it, and
 * each change to the strip is reported back as a photo count.
 */
package com.km.movinggrids.multiimagepicker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melvanor.photogridbuilder.R;
import com.km.movinggrids.GridCollageStickerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class GalleryView implements View.OnClickListener {

	/**
	 * Bounds on the strip list: addElements refuses a sixth path, and the next button needs three
	 * or more.
	 */
	private static final int MAX_IMAGE = 5;
	private static final int MIN_IMAGE = 3;
	private ArrayList<String> imageUrls;
	private LinearLayout mView;
	private HListView mViewBottom;
	private GridAdapter gridAdapter;
	private ArrayList<String> mArrayUrl = new ArrayList<String>();
	private SubAlbumAdapter mAdapter;
	private AlbumAdapter albumAdapter;
	private LinearLayout mLinearBottom;
	private boolean iscut;
	private String cutImageUrl;
	private HListView mHListView;
	private GalleryActivity galleryActivity;
	private LinearLayout mLinearLayoutNext;
	private ImageView mImageNext;
	private GridView mGridView;
	private boolean isAlbumView;
	private ArrayList<Album> mAlbumsList;
	private int selectedAlbumIndex = -1;
	private
	boolean isCollage;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Gates album thumbnail loading in AlbumAdapter. It is cleared after an album tap and set
	 * again on any scroll-state change or when a fresh row is inflated.
	 */
	boolean loadImages = true;
	private ListView listView;
	private boolean isForMultiSelection;
	private TextView textViewEmpty;
	ArrayList<String> selectedItems;

	public GalleryView(Context context, LinearLayout view,
			HListView mLinearBottomLayout, LinearLayout mLinearNext) {
		mView = view;
		mViewBottom = mLinearBottomLayout;
		mLinearLayoutNext = mLinearNext;
		galleryActivity = (GalleryActivity) context;
		imageLoader = ImageLoader.getInstance();
		listView = (ListView) mView.findViewById(R.id.listViewImage);
		textViewEmpty = (TextView) mView
				.findViewById(R.id.textview_no_gallery_image);
		options = new DisplayImageOptions.Builder()
				.showStubImage(android.R.drawable.ic_menu_gallery)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
				.cacheOnDisk(true).build();
		mHListView = (HListView) mViewBottom.findViewById(R.id.hListView1);
		mHListView.setHeaderDividersEnabled(true);
		mHListView.setFooterDividersEnabled(true);
		mGridView = (GridView) mView.findViewById(R.id.gridGallery);
		mLinearBottom = (LinearLayout) mViewBottom
				.findViewById(R.id.linearBottom);
		mImageNext = (ImageView) mLinearLayoutNext
				.findViewById(R.id.imageDone1);
		// The list, empty-label and grid lookups must come before this call, because fillAlbums
		// ends by loading the preferred album into the grid, and its posted scroll uses the list.
		fillAlbums();
		// Built after fillAlbums so it wraps the same filled list, including the selected flag
		// already set on the preferred album.
		albumAdapter = new AlbumAdapter(mView.getContext(), mAlbumsList);

		// Starts empty; this list object is the one handed to the collage screen under
		// "arrayImage".
		mAdapter = new SubAlbumAdapter(context, new ArrayList<String>());
		mHListView.setAdapter(mAdapter);

		mImageNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// For example, with 2 photos in the strip a toast appears; with 3 to 5 the whole
				// list is passed on.
				if (mAdapter.mList.size() >= MIN_IMAGE) {
					Intent intent = new Intent(mView.getContext(),
							GridCollageStickerActivity.class);
					intent.putExtra("arrayImage", mAdapter.mList);
					mView.getContext().startActivity(intent);
				} else {
					Toast.makeText(context, "Select atleast 3 photos.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		listView.setAdapter(albumAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isAlbumView is set by fillAlbums, so taps take effect from construction onward.
				// The redraw queued by refreshAlbumListSelection runs after this handler returns.
				// By then loadImages is false, so rows already on screen keep their thumbnails
				// instead of reloading them.
				if (isAlbumView) {
						refreshAlbumListSelection(position);
					fillGallery(mAlbumsList.get(position).albumId);
					loadImages = false;	
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView v, int arg1) {
				loadImages = true;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes imageUrls, the list the grid adapter was built from in
				// fillGallery.
				String url = imageUrls.get(position);
				if (isForMultiSelection == true) {
					// The count passed back is the strip size after the add, which stays at five
					// when the cap rejects the path.
					addElements(url);
					((GalleryActivity) context).onPhotoSelection(mAdapter.getCount());
				} else {
					((GalleryActivity) context).onSingleSelection(url);
				}

			}
		});

	}

	public void onDone(View v) {

	
		// gridAdapter stays null only until fillGallery first runs, that is, when no album has
		// been opened.
		if (gridAdapter == null) {
			Toast.makeText(mView.getContext(), "Select Photos from a Album first.", Toast.LENGTH_LONG).show();
		}
	}
	
	public void onDoneAlbum(View v) {

	}

	/**
	 * Reattaches the album adapter to the list and keeps album taps enabled.
	 */
	public void onBackPressed() {
		isAlbumView = true;
		listView.setAdapter(albumAdapter);
	}
	
	private void fillGallery(String albumId){

		// Selects the photos of one bucket, newest first by DATE_TAKEN; each row's path is kept
		// only if the file has content.
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		Cursor imagecursor = mView
				.getContext()
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
						MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { albumId },
						MediaStore.Images.Media.DATE_TAKEN + " DESC");
		imageUrls = new ArrayList<String>();
		for (int i = 0; i < imagecursor.getCount(); i++) {
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			checkCorruptImages(imagecursor, dataColumnIndex);
		}
		imagecursor.close();
		// The grid is shown first and hidden again below when no path survived, leaving the empty
		// label in its place.
		textViewEmpty.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		gridAdapter = new GridAdapter(mView.getContext(), imageUrls);
		mGridView.setAdapter(gridAdapter);
		if (imageUrls == null || imageUrls.size() <= 0) {
			textViewEmpty.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.INVISIBLE);
		}

	}

	// Skips empty files
	private void checkCorruptImages(Cursor imagecursor, int dataColumnIndex) {
		File file = new File(imagecursor.getString(dataColumnIndex));
		// File.length() is also 0 for a path that does not exist, so missing files are dropped the
		// same way as empty ones.
		if (file.length() == 0) {

		} else {
			imageUrls.add(imagecursor.getString(dataColumnIndex));
		}

	}

	private void fillAlbums() {
		isAlbumView = true;
		mAlbumsList = new ArrayList<Album>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID };
		Cursor imagecursor = mView
				.getContext()
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
						null);
		// Deduplication is by display name, not bucket id. The first row seen for a name supplies
		// that album's id and thumbnail path, and a later bucket with the same name is dropped.
		HashSet<String> hset = new HashSet<String>();
		for (int i = 0; i < imagecursor.getCount(); i++) {
			Album album = new Album();
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			int albumColumnIndex = imagecursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int albumIdColumnIndex = imagecursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			String albumName = imagecursor.getString(albumColumnIndex);
			album.setAlbumName(albumName);
			album.setImageUrl(imagecursor.getString(dataColumnIndex));
			album.albumId = imagecursor.getString(albumIdColumnIndex);
			if (hset.add(albumName)) {
				mAlbumsList.add(album);
			}
			System.out.println("=====> BUCKET_DISPLAY_NAME => "
					+ imagecursor.getString(imagecursor
							.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
		}
		imagecursor.close();
		
		// Names are ordered ignoring case, for example "camera", "Downloads", "screenshots";
		// fillAlbumFirst then scans this sorted order.
		if(mAlbumsList.size()>0){
		Collections.sort(mAlbumsList, new Comparator<Album>() {
			@Override
			public int compare(Album object1, Album object2) {
				return object1.getAlbumName().compareToIgnoreCase(object2.getAlbumName());
			}
		});
		}
		fillAlbumFirst();
	}

	public void setCutImageUrl(String filePath) {
		cutImageUrl = filePath;
	}

	public void setVisibility(boolean flag) {
		if (flag)
			mView.setVisibility(View.VISIBLE);
		else
			mView.setVisibility(View.GONE);
	}

	/**
	 * Clears only the path list, the album index and the views under the bottom linear layout; the
	 * strip adapter's list is left as it is.
	 */
	public void refresh() {
		if(mArrayUrl !=null)
		{
			mArrayUrl.clear();
			selectedAlbumIndex = -1;
		}
		if (mLinearBottom != null) {
			mLinearBottom.removeAllViews();
		}
	}
	
    private void addElements(String url){
    	
			mAdapter.addElements(url);			
	}
    
	/**
	 * Removes by adapter position, then reports the new count so the activity counter matches the
	 * strip.
	 */
	private void removeElements(int position){
		mAdapter.remove(position);
		mAdapter.notifyDataSetChanged();
		galleryActivity.onPhotoSelection(mAdapter.getCount());
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Backs the horizontal strip of picked paths. It keeps the list passed in rather than a copy,
	 * so appends and removals change that same list.
	 */
	public class SubAlbumAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;

		ArrayList<String> mList;

		public SubAlbumAdapter(Context context, ArrayList<String> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<String>();
			mList = imageList;
		}

		/**
		 * Duplicate paths are accepted, so tapping the same photo twice fills two of the five
		 * slots.
		 */
		private void addElements(String album) {
			if (mList.size() < MAX_IMAGE) {
				mList.add(album);
				notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "Maximum 5 photos can be selected.", Toast.LENGTH_SHORT).show();
			}
		}

		private void remove(int album) {
			mList.remove(album);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_collage_test_item_1, null);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image);
			imageLoader.displayImage("file://" + mList.get(position), imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

					});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured at bind time. notifyDataSetChanged after each removal
					// rebinds the rows, so later taps use current positions.
					removeElements(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Renders the album grid with a toggle in each cell; each toggle's checked state is kept by
	 * position in mSparseBooleanArray.
	 */
	public class GridAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		SparseBooleanArray mSparseBooleanArray;

		ArrayList<String> mList;

		public GridAdapter(Context context, ArrayList<String> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			mList = imageList;
		}

		CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The tag holds the cell position, so the state is stored for the photo the button
				// is currently bound to.
				mSparseBooleanArray.put((Integer) buttonView.getTag(),
						isChecked);
				ArrayList<String> selectedItems = gridAdapter.getCheckedItems();
			}
		};

		/**
		 * Walks the list in order and collects the paths whose position is marked checked;
		 * positions never toggled read as false.
		 */
		public ArrayList<String> getCheckedItems() {
			ArrayList<String> mTempArry = new ArrayList<String>();

			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}

		@Override
		public int getCount() {
			// Reads the outer imageUrls; fillGallery passes that same list as mList, so the two
			// counts agree.
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.grid_collage_row_multiphoto_item, null);
			}

			ToggleButton mButton = (ToggleButton) convertView
					.findViewById(R.id.toggleButton1);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			imageLoader.displayImage("file://" + imageUrls.get(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

					});
			// The tag is set before setChecked, so a listener still attached from an earlier bind
			// writes the restored state under this position, not the old one.
			mButton.setTag(position);
			mButton.setChecked(mSparseBooleanArray.get(position));
			mButton.setOnCheckedChangeListener(mCheckedChangeListener);
			return convertView;
		}
	}

	public class Album {
		private String albumName;
		private String imageUrl;
		public String albumId;
		/**
		 * Drives the border drawn by AlbumAdapter; refreshAlbumListSelection and fillAlbumFirst
		 * keep at most one album marked.
		 */
		private boolean selected;

		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}

		public String getAlbumName() {
			return albumName;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	public class AlbumAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;

		ArrayList<Album> mList;

		public AlbumAdapter(Context context, ArrayList<Album> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<Album>();
			mList = imageList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Album getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.grid_collage_row_album_item, null);
				// A freshly inflated row has no thumbnail yet, so loading is re-enabled for it.
				loadImages = true;
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			TextView textview = (TextView) convertView
					.findViewById(R.id.albumName);
			// Both branches set the background, so a recycled row never keeps the border of the
			// album it showed before.
			if(mList.get(position).isSelected()){
				convertView.setBackgroundResource(R.drawable.border);
			}else{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (loadImages == true) {
				imageLoader.displayImage(
						"file://" + mList.get(position).imageUrl, imageView,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
							}
						});
			}

			textview.setText(mList.get(position).albumName);

			return convertView;
		}
	}

	public void setMultiSelection(boolean isMultiSelection) {
		isForMultiSelection = isMultiSelection;
	}
	
	// Opens the "camera" album if present, otherwise the one with the most images
	private void fillAlbumFirst(){
		Log.e("test", "fillAlbumFirst ");
		int index =-1;
		int imageCount =0;
		
		if(mAlbumsList !=null){
			// Scans in sorted order. The first name matching "camera" ignoring case ends the scan
			// and wins; otherwise only a strictly larger count replaces the pick, so ties keep the
			// earlier album. For example, counts Alpha 4, Beta 9, Gamma 9 pick Beta, while Alpha
			// 12 then Camera 2 picks Camera.
			for(int i=0;i<mAlbumsList.size();i++){
				if(mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("camera")){
					index = i;
					
					break;
				}else{
					if(getAlbumImageCount(mAlbumsList.get(i).albumId) > imageCount){
						imageCount = getAlbumImageCount(mAlbumsList.get(i).albumId);
						index =i;
					}
				}
			}
		}
		final int position = index;
		Log.e("test", "fillAlbumFirst index "+index);
		// index stays -1 when the list is empty or every count query returned -1 or 0; in that
		// case no album is opened.
		if( index !=-1 &&  listView !=null){
			Log.e("test", "fillAlbumFirst inside ");
			mAlbumsList.get(index).setSelected(true);
			fillGallery(mAlbumsList.get(index).albumId);
			// Posted so the scroll runs after the constructor has attached the album adapter to
			// the list.
			listView.post(new Runnable() {
                @Override
                public void run() {
                	listView.smoothScrollToPosition(position);                    
                }
            });
			
			
		}
	}
	
	private int getAlbumImageCount(String albumId){
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		Cursor imagecursor = mView
				.getContext()
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
						MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { albumId },
						MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// -1 marks a failed query, which can never beat the running maximum in fillAlbumFirst.
		int imageCount =-1;
		if( imagecursor != null){
			imageCount =imagecursor.getCount();
			imagecursor.close();
		} 
		
		return imageCount;
	}
	

	/**
	 * Clears the flag on every album, then marks the tapped one, so the border follows the latest
	 * tap.
	 */
	private void refreshAlbumListSelection( final int position){
		if( mAlbumsList !=null && mAlbumsList.size() > 0){
			for( int i=0;i<mAlbumsList.size();i++){
				mAlbumsList.get(i).setSelected(false);
			}
			
			mAlbumsList.get(position).setSelected(true);
			if(albumAdapter !=null){
			    albumAdapter.notifyDataSetChanged();
			    listView.post(new Runnable() {
		                @Override 
		                public void run() {
		                    listView.smoothScrollToPosition(position);
		                    
		                    
		                }
		            });  
			}
		}
	}
}
