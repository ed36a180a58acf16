package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store, which the Robolectric host lacks: it lists the image
 * files under external storage, each folder an album, with the columns the picker asks for. It
 * honours the selection "bucket_id=?" and a sort order on one column, ASC or DESC. The start and
 * the tests register it for the authority "media".
 */
public class MediaStoreProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored, so every query lists all images under external storage, whereas the
		// platform's store answers per volume and per item uri.
		List<File> files = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), files);
		if (selection != null && selection.replace(" ", "").equals(MediaStore.Images.Media.BUCKET_ID + "=?")) {
			List<File> inBucket = new ArrayList<File>();
			for (File file : files) {
				if (bucketId(file).equals(selectionArgs[0])) {
					inBucket.add(file);
				}
			}
			files = inBucket;
		} else if (selection != null) {
			// The platform's store accepts general SQL selections; this one throws on any other
			// where clause.
			throw new IllegalArgumentException("Unsupported selection: " + selection);
		}
		if (sortOrder != null) {
			String[] parts = sortOrder.trim().split("\\s+");
			final String column = parts[0];
			final boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
			Collections.sort(files, new Comparator<File>() {
				@Override
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(File a, File b) {
					int order = ((Comparable) value(a, column)).compareTo(value(b, column));
					return descending ? -order : order;
				}
			});
		}
		if (projection == null) {
			projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.DATE_TAKEN };
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (File file : files) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = value(file, projection[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static Object value(File file, String column) {
		if (column.equals(MediaStore.Images.Media._ID)) {
			// The id is a hash of the path rather than the row id the platform assigns, so it
			// stays the same across queries while the file keeps its path.
			return (long) (file.getAbsolutePath().hashCode() & 0x7fffffff);
		} else if (column.equals(MediaStore.Images.Media.DATA)) {
			return file.getAbsolutePath();
		} else if (column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
			return file.getParentFile().getName();
		} else if (column.equals(MediaStore.Images.Media.BUCKET_ID)) {
			return bucketId(file);
		} else if (column.equals(MediaStore.Images.Media.DATE_TAKEN)) {
			return file.lastModified();
		}
		throw new IllegalArgumentException("Unknown column: " + column);
	}

	/** Like the platform's, the hash of the lower-cased folder path. */
	private static String bucketId(File file) {
		return String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
	}

	/** Image files below dir; hidden files and folders are left out, as the media scanner does. */
	private static void collect(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = child.getName().toLowerCase(Locale.ROOT);
			if (name.startsWith(".")) {
				continue;
			}
			if (child.isDirectory()) {
				collect(child, out);
			} else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
					|| name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
				out.add(child);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/image";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("The media store stand-in is read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The media store stand-in is read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The media store stand-in is read-only");
	}
}
