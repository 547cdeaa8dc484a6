/*
 * Stand-in for the phone's media store (the content provider "media") and its media scanner, which
 * Robolectric lacks. It indexes the PNG and JPEG files of external storage; a mount broadcast scans
 * again between the scanner's started and finished broadcasts.
 */
package com.selritra.media.device;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MediaStoreStub extends ContentProvider
{
	private static final List<String> COLUMNS = Arrays.asList("_id", "_data", "title");
	private File[] index = new File[0];

	/** Registers the store under "media" and the scanner as a receiver of context. */
	public static void register(Context context)
	{
		final MediaStoreStub store = Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, intent.getData()));
				store.scan();
				c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, intent.getData()));
			}
		}, filter);
	}

	@Override
	public boolean onCreate()
	{
		scan();
		return true;
	}

	private void scan()
	{
		File[] files = Environment.getExternalStorageDirectory()
				.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g)"));
		index = files == null ? new File[0] : files;
		Arrays.sort(index);
	}

	/**
	 * Ignores selection and its args, and sorts only when sortOrder is exactly one column name,
	 * whereas the real media provider applies them as SQL.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < index.length; i++)
		{
			String name = index[i].getName();
			rows.add(new Object[] { i + 1, index[i].getPath(), name.substring(0, name.lastIndexOf('.')) });
		}
		int key = sortOrder == null ? -1 : COLUMNS.indexOf(sortOrder);
		if (key >= 0)
		{
			rows.sort(Comparator.comparing(row -> (Comparable) row[key]));
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows)
		{
			MatrixCursor.RowBuilder out = cursor.newRow();
			for (String column : projection)
			{
				out.add(row[COLUMNS.indexOf(column)]);
			}
		}
		return cursor;
	}

	/**
	 * Ids here are 1-based positions in the sorted index, so they shift when a scan adds files,
	 * unlike the real store's row ids.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(index[(int) ContentUris.parseId(uri) - 1],
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		return 0;
	}
}
