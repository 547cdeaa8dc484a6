/*
 * Feeds the thumbnail strip: each row inflates item_pic and shows, in its ivThumb, the thumb
 * bitmap of the PicEntity at that position. changData swaps the list and calls
 * notifyDataSetChanged so the strip redraws, and getCount reports 0 for a null list.
 */
package com.selritra.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selritra.media.activity.R;
import com.selritra.media.entity.PicEntity;

import java.util.ArrayList;

/**
 * 缩略图条的适配器; a null list counts as no items
 */
public class MediaAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<PicEntity> pics;

	public MediaAdapter(Context context, ArrayList<PicEntity> pics)
	{
		this.context = context;
		this.pics = pics;
	}

	public void changData(ArrayList<PicEntity> pics)
	{
		this.pics = pics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return pics == null ? 0 : pics.size();
	}

	@Override
	public Object getItem(int position)
	{
		return pics.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is; a new one is inflated with attach false, leaving it
		// to the strip to add the row.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false);
		}
		ImageView ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
		ivThumb.setImageBitmap(pics.get(position).getThumb());
		return convertView;
	}
}
