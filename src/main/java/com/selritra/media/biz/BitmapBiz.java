/*
 * Queries the external image store for the id and file path of every image, sorted by title, and
 * attaches a micro thumbnail to each record. It returns null when the query fails or finds no
 * rows, and otherwise a list in cursor order. The cursor is closed in both cases.
 */
package com.selritra.media.biz;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.selritra.media.entity.PicEntity;

import java.util.ArrayList;

/**
 * 从媒体库中取出所有图片的业务逻辑类
 */
public class BitmapBiz
{
	private ContentResolver resolver;

	public BitmapBiz(Context context)
	{
		resolver = context.getContentResolver();
	}
	/**
	 * 加载所有图片
	 * @return
	 */
	public ArrayList<PicEntity> getBitmaps()
	{
		ArrayList<PicEntity> pics=null;
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String projection[] = new String[] {
				MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA};
		Cursor c = resolver.query(uri, projection, null, null, MediaStore.Images.Media.TITLE);
		if (c != null&&c.getCount()>0)
		{
			pics=new ArrayList<PicEntity>();
			while (c.moveToNext())
			{
				PicEntity pic=new PicEntity();
				pic.setId(c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID)));
				pic.setData(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
				// Each row makes its own thumbnail request, so load time grows with the number of
				// images.
				pic.setThumb(getThumb(pic.getId()));
				pics.add(pic);
			}
		}
		if (c != null)
		{
			c.close();
		}
		return pics;
	}
	public Bitmap getThumb(int id){
		BitmapFactory.Options opts=new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, so a 96 by 96 source
		// becomes 24 by 24.
		opts.inSampleSize=4;
		Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, opts);
		return bm;
	}
}
