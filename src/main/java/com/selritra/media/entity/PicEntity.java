/*
 * Plain holder for one picture: an id, the file path in data, and a thumbnail bitmap, each set
 * separately with no checks.
 */
package com.selritra.media.entity;

import android.graphics.Bitmap;

/**
 * 媒体库中的一张图片
 */
public class PicEntity
{
	private int id;
	private String data;// 图片文件的路径
	private Bitmap thumb;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public Bitmap getThumb()
	{
		return thumb;
	}

	public void setThumb(Bitmap thumb)
	{
		this.thumb = thumb;
	}
}
