/*
 * Decodes a whole file at full size with no downsampling; BitmapFactory returns null if it cannot
 * decode it.
 */
package com.selritra.media.untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils
{
	/**
	 * 解码图片文件, 供全屏显示
	 */
	public static Bitmap getBitmap(String path)
	{
		return BitmapFactory.decodeFile(path);
	}
}
