// Stand-in for xUtils 2 BitmapUtils: loading image at once, then the image loaded off the main thread, or the failed image.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});

	/** the uri last asked for each view (main thread only), so that a recycled view keeps its newest image */
	private final Map<View, String> wanted = new WeakHashMap<>();
	private int loadingImage;
	private int failedImage;

	/** Makes the disk cache folder, as the library does; images are not cached there. */
	public BitmapUtils(Context context, String diskCachePath) {
		new File(diskCachePath).mkdirs();
	}

	public BitmapUtils configDefaultLoadingImage(int drawableRes) {
		loadingImage = drawableRes;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int drawableRes) {
		failedImage = drawableRes;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		wanted.put(container, uri);
		if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://") || uri.startsWith("file://") || new File(uri).exists())) {
			show(container, failedImage, null);
			return;
		}
		show(container, loadingImage, null);
		// The bitmap is decoded at full size and kept in no memory cache, unlike xUtils, which
		// scales images to the view and caches them in memory.
		POOL.execute(() -> {
			Bitmap b = load(uri);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (Objects.equals(wanted.get(container), uri)) {
					show(container, failedImage, b);
				}
			});
		});
	}

	private static Bitmap load(String uri) {
		try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
				: new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** The bitmap, else the drawable res; ImageView gets the image, other views the background. */
	private static void show(View v, int res, Bitmap b) {
		if (v instanceof ImageView) {
			if (b != null) {
				((ImageView) v).setImageBitmap(b);
			} else {
				((ImageView) v).setImageResource(res);
			}
		} else if (b != null) {
			v.setBackground(new BitmapDrawable(v.getResources(), b));
		} else {
			v.setBackgroundResource(res);
		}
	}
}
