/*
 * The start: plays the phone's part under Robolectric. It copies the files of the folder named by
 * -Dpictures into external storage, registers the media store stand-in, starts MediaActivity and prints
 * the strip and the picture shown full size, then the same after each of four autoplay steps
 * (none with fewer than two pictures).
 */
package com.selritra.media.device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.selritra.media.activity.MediaActivity;
import com.selritra.media.activity.R;
import com.selritra.media.entity.PicEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class GalleryStart
{
	@Test
	public void run() throws Exception
	{
		File folder = new File(Objects.requireNonNull(System.getProperty("pictures"), "-Dpictures=<folder>"));
		for (File file : Objects.requireNonNull(folder.listFiles(File::isFile), folder + " is no folder"))
		{
			Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath());
		}
		MediaStoreStub.register(RuntimeEnvironment.getApplication());
		MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
		Gallery gallery = activity.findViewById(R.id.gallery);
		ImageSwitcher switcher = activity.findViewById(R.id.isShowPic);
		shadowOf(Looper.getMainLooper()).idle();
		print("start", gallery, switcher);
		for (int step = 1; step <= 4 && gallery.getCount() > 1; step++)
		{
			int before = gallery.getSelectedItemPosition();
			for (int i = 0; i < 60 && gallery.getSelectedItemPosition() == before; i++)
			{
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			print("autoplay step " + step, gallery, switcher);
		}
	}

	private static void print(String when, Gallery gallery, ImageSwitcher switcher)
	{
		StringBuilder strip = new StringBuilder();
		for (int i = 0; i < gallery.getCount(); i++)
		{
			strip.append(i == 0 ? "" : ", ").append(name(gallery.getItemAtPosition(i)));
		}
		Drawable shown = ((ImageView) switcher.getCurrentView()).getDrawable();
		System.out.println(when + ": strip [" + strip + "], shown full size: " + (shown == null ? "none"
				: name(gallery.getSelectedItem()) + " (" + shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight() + ")"));
	}

	private static String name(Object pic)
	{
		return new File(((PicEntity) pic).getData()).getName();
	}
}
