// 替身：xUtils 2.x 的 com.lidroid.xutils.BitmapUtils。真的加载图片：http(s) 地址或本地文件路径，后台线程解码，
// 回到主线程放进 View 或交给回调；只有内存缓存，没有磁盘缓存
package com.lidroid.xutils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR;
	static {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "BitmapUtils");
						thread.setDaemon(true);
						return thread;
					}
				});
		executor.allowCoreThreadTimeOut(true);
		EXECUTOR = executor;
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
	private final LruCache<String, Bitmap> memoryCache;
	/** 每个 View 最后一次要显示的地址，旧的结果回来时丢掉（列表复用 View） */
	private final Map<View, String> currentUris = new WeakHashMap<View, String>();
	private final Object pauseLock = new Object();
	private boolean paused = false;
	private boolean memoryCacheEnabled = true;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	/** 替身没有磁盘缓存，这个设置不起作用 */
	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultDisplayConfig.setBitmapConfig(config);
		return this;
	}

	public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
		defaultDisplayConfig.setAnimation(animation);
		return this;
	}

	/** 暂停加载（列表滚动时），已排队的任务等待 resume */
	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/**
	 * Unlike xUtils, which calls onPreLoad and onLoadStarted on the callback and shows the loading
	 * drawable while the image loads, this stub calls only onLoadCompleted or onLoadFailed and
	 * leaves the view unchanged until the result arrives.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		final BitmapDisplayConfig config = defaultDisplayConfig;
		currentUris.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			currentUris.remove(container);
			loadFailed(container, uri, config, callBack);
			return;
		}
		Bitmap cached = memoryCacheEnabled ? memoryCache.get(uri) : null;
		if (cached != null) {
			currentUris.remove(container);
			loadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				waitIfPaused();
				final Bitmap bitmap = decode(uri, config);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(currentUris.get(container))) {
							return; // 这个 View 已经改显示别的图片
						}
						currentUris.remove(container);
						if (bitmap == null) {
							loadFailed(container, uri, config, callBack);
						} else {
							if (memoryCacheEnabled) {
								memoryCache.put(uri, bitmap);
							}
							loadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI, callBack);
						}
					}
				});
			}
		});
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * This stub always decodes the image at full size; xUtils scales it down to the configured
	 * maximum size, which defaults to the size of the view.
	 */
	private Bitmap decode(String uri, BitmapDisplayConfig config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config.getBitmapConfig();
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					InputStream in = conn.getInputStream();
					try {
						return BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
				} finally {
					conn.disconnect();
				}
			}
			String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
			if (!new File(path).isFile()) {
				return null;
			}
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			Log.w(TAG, "加载图片失败 " + uri + " : " + e);
			return null;
		}
	}

	private <T extends View> void loadCompleted(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
		if (config.getAnimation() != null && from != BitmapLoadFrom.MEMORY_CACHE) {
			container.startAnimation(config.getAnimation());
		}
	}

	private <T extends View> void loadFailed(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		Drawable failed = config.getLoadFailedDrawable();
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, failed);
			return;
		}
		if (failed == null) {
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(failed);
		} else {
			container.setBackgroundDrawable(failed);
		}
	}
}
