/*
 * Shows the images found in the device media store as a strip of thumbnails in a Gallery, with the
 * selected image shown full size in an ImageSwitcher. BitmapBiz supplies the image records, and
 * selecting a gallery item picks a slide direction by comparing the new index with
 * currentposition. A Timer moves the selection forward every two seconds through a Handler, so the
 * Gallery is only changed on the main thread. A fling also moves the selection, and a double tap
 * stops the timer. A menu item requests a media rescan, and a receiver that is registered only
 * while the activity is resumed reloads the adapter when the scan finishes.
 */
package com.selritra.media.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.selritra.media.adapter.MediaAdapter;
import com.selritra.media.biz.BitmapBiz;
import com.selritra.media.entity.PicEntity;
import com.selritra.media.untils.BitmapUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MediaActivity extends Activity
{
	private ImageSwitcher isShowPic;
	private Gallery gallery;
	private BitmapBiz bitmapBiz;
	private ArrayList<PicEntity> pics;
	private MediaAdapter adapter;
	private GestureDetector detector;
	private MediaFlushReceiver receiver;
	private IntentFilter filter;

	/**
	 * This must run after onCreate has created bitmapBiz, because it reads pics from it; it also
	 * creates galleryTimer, which onCreate schedules afterwards. pics is null when the media query
	 * finds nothing.
	 */
	public void setupView()
	{
		gallery = (Gallery) findViewById(R.id.gallery);
		isShowPic = (ImageSwitcher) findViewById(R.id.isShowPic);
		// The switcher alternates between views built here; each one fills the frame and fits its
		// image inside it.
		isShowPic.setFactory(new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView()
			{
				ImageView iv = new ImageView(MediaActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				iv.setLayoutParams(lp);
				return iv;
			}

		});
		pics = bitmapBiz.getBitmaps();
		adapter = new MediaAdapter(this, pics);
		gallery.setAdapter(adapter);
		galleryTimer=new Timer();
	}

	private void addListener()
	{
		gallery.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// A higher index slides the new image in from the right, and an equal or lower
				// index slides it in from the left. For example, going from 2 to 3 uses right_in,
				// while wrapping from 4 to 0 uses left_in.
				if (position > currentposition)
				{
					isShowPic.setInAnimation(MediaActivity.this, R.anim.right_in);
					isShowPic.setOutAnimation(MediaActivity.this, R.anim.left_out);

				} else
				{
					isShowPic.setInAnimation(MediaActivity.this, R.anim.left_in);
					isShowPic.setOutAnimation(MediaActivity.this, R.anim.right_out);
				}
				// This is stored only after the direction has been chosen, because that choice
				// needs the old value.
				currentposition = position;
				PicEntity pic = (PicEntity) adapter.getItem(position);
				// The full image is built from the file path that BitmapBiz stored in the entity,
				// not from the thumbnail.
				Bitmap bm = BitmapUtils.getBitmap(pic.getData());
				isShowPic.setImageDrawable(new BitmapDrawable(bm));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
	}
	private int currentposition=0;//当前停留的位置下标
	private Timer galleryTimer;//自动翻看图片的定时器
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//隐藏标题栏和状体栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		bitmapBiz = new BitmapBiz(this);
		detector = new GestureDetector(new MyGestureListener());
		receiver = new MediaFlushReceiver();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Scanner broadcasts carry a file URI, and a filter with no data scheme would not match
		// them.
		filter.addDataScheme("file");
		setupView();
		addListener();
		// The Handler is created on the main thread, so handleMessage runs there, while the
		// TimerTask runs on the Timer's own thread and must not touch views. A message with what 1
		// carries the next index.
		final Handler galleryHander=new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 1:
					// Setting the selection fires onItemSelected, which animates the switch and
					// updates currentposition.
					gallery.setSelection(msg.getData().getInt("currentposition"));
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
			
		};
		//开启定时器每隔2000执行
		galleryTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// A cancelled Timer cannot be scheduled again, so a later rescan that finds images
				// does not restart automatic paging.
				if(pics==null||pics.size()==0){
					galleryTimer.cancel();
				}else{
					// Wraps to the first item after the last. With 5 items, index 4 becomes 0. Only
					// onItemSelected updates currentposition, after it has picked the slide direction.
					int next = currentposition;
					if (next < adapter.getCount() - 1)
					{
						next++;
					} else
					{
						next = 0;
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("currentposition", next);
					msg.setData(data);
					msg.what = 1;
					galleryHander.sendMessage(msg);
				}
			}
		}, 2000,2000);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registering here and unregistering in onPause keeps the two calls paired across every
		// resume and pause.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This stops the timer thread so that it does not keep posting to a finished activity.
		galleryTimer.cancel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 1 is the one that onOptionsItemSelected handles.
		menu.add(1, 1, 1, "刷新媒体库").setIcon(android.R.drawable.ic_menu_upload);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 1:
			Intent intent = new Intent();
			// A rescan started by this broadcast reports back through the scanner start and finish
			// actions that MediaFlushReceiver listens for.
			intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
			intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
			Log.i("info", "sdcard默认路径:file://" + Environment.getExternalStorageDirectory().getAbsolutePath());
			sendBroadcast(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class MediaFlushReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action))
			{
				Toast.makeText(context, "开始扫描，请稍等...", 2000).show();
			} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action))
			{
				Toast.makeText(context, "扫描完成", 2000).show();
				// The adapter gets a freshly queried list, but the pics field still holds the old
				// one, so the timer's empty check ignores the reload.
				adapter.changData(bitmapBiz.getBitmaps());
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every event reaches the detector before normal dispatch, so flings and double taps are
		// seen even when the Gallery consumes them; the detector's result is ignored.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}

	private class MyGestureListener extends SimpleOnGestureListener
	{
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			int i=gallery.getSelectedItemPosition();
			// A leftward swipe longer than 20 pixels with horizontal speed above 100 moves to the
			// next item and wraps from the last item to 0. With 5 items at index 4, i becomes 0.
			if ((e1.getX() - e2.getX()) > 20 && Math.abs(velocityX) > 100)
			{
				if(++i==adapter.getCount()){
					i=0;
				}
			} 
			// A rightward swipe moves back and wraps from 0 to count minus 1. If neither test
			// passes, the same index is selected again.
			if ((e2.getX() - e1.getX()) > 20 && Math.abs(velocityX) > 100)
			{
				if(--i<0){
					i=adapter.getCount()-1;
				}
			} 
			gallery.setSelection(i);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			//双击暂停
			galleryTimer.cancel();
			return super.onDoubleTap(e);
		}
	}
}
