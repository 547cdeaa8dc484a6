package com.selritra.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.selritra.media.device.MediaStoreStub;
import com.selritra.media.entity.PicEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest
{
	private ActivityController<MediaActivity> controller;
	private MediaActivity activity;
	private Gallery gallery;
	private ImageSwitcher switcher;

	/** Writes a square picture of the given width into external storage. */
	private static void picture(String name, int width) throws Exception
	{
		Bitmap bm = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		// The colour changes with the width only so the pictures differ in content; the tests
		// identify them by width.
		bm.eraseColor(0xff000000 + width * 0x010203);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name)))
		{
			// The format follows the extension so both kinds end up on disk, written at quality
			// 100.
			bm.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	/** Titles a, a-b, c: by file name a-b.png sorts first, by title a. Widths 10, 20, 30 in title order. */
	private void startWithThree() throws Exception
	{
		// The pictures are written in neither title nor file-name order, so the strip's order
		// cannot come from write order.
		picture("a-b.png", 20);
		picture("c.jpg", 30);
		picture("a.png", 10);
		start();
	}

	private void start()
	{
		MediaStoreStub.register(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MediaActivity.class).setup();
		activity = controller.get();
		gallery = activity.findViewById(R.id.gallery);
		switcher = activity.findViewById(R.id.isShowPic);
		idle();
	}

	/** Runs the main looper 400 ms on, past the gesture detector's double tap timeout. */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private String item(int position)
	{
		return new File(((PicEntity) gallery.getItemAtPosition(position)).getData()).getName();
	}

	private int shownWidth()
	{
		// Reads the switcher's current view; a width of 20, for example, means a-b.png is shown.
		return ((BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable()).getBitmap().getWidth();
	}

	private void select(int position)
	{
		gallery.setSelection(position);
		idle();
	}

	/** Where the in animation puts the new picture at its start: right of the screen is > 0. */
	private float inStartX()
	{
		Animation in = switcher.getInAnimation();
		// The animation must be initialized before getTransformation; start time 0 and time 0 give
		// its first frame, whose matrix x offset is read.
		in.initialize(100, 100, 100, 100);
		in.setStartTime(0);
		Transformation t = new Transformation();
		in.getTransformation(0, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private void touch(int action, long time, float x)
	{
		activity.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
	}

	private void fling(float fromX, float toX)
	{
		// Moving 150 px in 20 ms is quick enough to count as a fling, and the sign of toX - fromX
		// gives its direction.
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, fromX);
		touch(MotionEvent.ACTION_MOVE, t + 10, (fromX + toX) / 2);
		touch(MotionEvent.ACTION_UP, t + 20, toX);
		idle();
	}

	/** Waits on the real clock for the next autoplay step, 3 s at most. */
	private void awaitAutoplay() throws InterruptedException
	{
		int before = gallery.getSelectedItemPosition();
		// Returns as soon as the selection changes; when it never does, the loop runs all 60
		// rounds, which the tests that expect no step rely on.
		for (int i = 0; i < 60 && gallery.getSelectedItemPosition() == before; i++)
		{
			Thread.sleep(50);
			idle();
		}
	}

	private void refresh()
	{
		// Options item id 1 is the command these tests use as refresh.
		shadowOf(activity).clickMenuItem(1);
		idle();
	}

	@Test
	public void startShowsEveryPictureInTitleOrderAndTheFirstFullSize() throws Exception
	{
		startWithThree();
		assertEquals(3, gallery.getCount());
		assertEquals("a.png", item(0));
		assertEquals("a-b.png", item(1));
		assertEquals("c.jpg", item(2));
		assertNotNull(((ImageView) gallery.getSelectedView().findViewById(R.id.ivThumb)).getDrawable());
		assertEquals(10, shownWidth());
	}

	@Test
	public void pickShowsThePictureAndSlidesFromItsSide() throws Exception
	{
		startWithThree();
		select(2);
		assertEquals(30, shownWidth());
		// Going forward, from 0 to 2, the picture enters from the right; going back, from 2 to 1,
		// it enters from the left.
		assertTrue(inStartX() > 0);
		select(1);
		assertEquals(20, shownWidth());
		assertTrue(inStartX() < 0);
	}

	@Test
	public void autoplayMovesOnAndWrapsAfterTheLastAndEndsWithTheActivity() throws Exception
	{
		startWithThree();
		awaitAutoplay();
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(20, shownWidth());
		select(2);
		awaitAutoplay();
		// From the last picture, 2, the next step wraps to 0.
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(10, shownWidth());
		// After destroy, a full 3 s wait gives no step.
		controller.pause().stop().destroy();
		awaitAutoplay();
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void flingGoesToNextOrPreviousAndWraps() throws Exception
	{
		startWithThree();
		// A rightward fling goes back, so 0 wraps to 2; a leftward one goes on, so 2 wraps to 0
		// and then 0 goes to 1.
		fling(100, 250);
		assertEquals(2, gallery.getSelectedItemPosition());
		fling(250, 100);
		assertEquals(0, gallery.getSelectedItemPosition());
		fling(250, 100);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(20, shownWidth());
	}

	@Test
	public void doubleTapStopsAutoplay() throws Exception
	{
		startWithThree();
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 100);
		touch(MotionEvent.ACTION_UP, t + 10, 100);
		// The second tap falls 100 ms after the first, inside the double tap timeout.
		touch(MotionEvent.ACTION_DOWN, t + 100, 100);
		touch(MotionEvent.ACTION_UP, t + 110, 100);
		awaitAutoplay();
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void refreshShowsNewPicturesOnlyAfterTheScan() throws Exception
	{
		picture("a.png", 10);
		start();
		picture("b.png", 20);
		// b.png is on disk, yet the index built at start still holds one picture.
		assertEquals(1, gallery.getCount());
		refresh();
		assertTrue(ShadowToast.showedToast("开始扫描，请稍等..."));
		assertTrue(ShadowToast.showedToast("扫描完成"));
		assertEquals(2, gallery.getCount());
		assertEquals("b.png", item(1));
	}

	@Test
	public void noPicturesOpensAnEmptyStripAndStopsAutoplay() throws Exception
	{
		start();
		assertEquals(0, gallery.getCount());
		picture("a.png", 10);
		picture("b.png", 20);
		refresh();
		assertEquals(2, gallery.getCount());
		awaitAutoplay();
		assertEquals(0, gallery.getSelectedItemPosition());
	}
}
