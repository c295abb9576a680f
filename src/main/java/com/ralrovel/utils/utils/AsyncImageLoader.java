/*
 * Loads a bitmap for a URL or local file path on a new thread and returns it through an
 * ImageCallback. A hit in the soft-reference map is returned at once, and the callback is not
 * called. On a miss, http paths go through getBitmap (memory cache, then file cache, then
 * network), while other paths are decoded from disk. The result is stored in the map and posted to
 * a LoadHandler. The two public entry points differ only in whether a network download is also
 * written to the file cache.
 */
package com.ralrovel.utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralrovel.utils.cache.ImageFileCache;
import com.ralrovel.utils.cache.ImageMemoryCache;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	Context context = null;
	/**
	 * Maps each URL to a soft reference, so the GC may clear entries under memory pressure; the
	 * map is synchronized because worker threads write to it while callers read it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());  
	private ImageMemoryCache memoryCache = null;
	private ImageFileCache fileCache = null;
	
	public AsyncImageLoader(Context context,String cacheDirName) {
		
		this.context = context;
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache(cacheDirName);
	}
	
	/** 
	 * 装载图片并且存入图片到文件中
	* @param imageUrl
	* @param callback
	* @return
	 */
	public Bitmap loadDrawableAndCache(final String imageUrl, final ImageCallback callback) {
		return loadDrawableFromUrl(imageUrl,callback,true);
	}
	
	/** 
	 * 只装载图
	* @param imageUrl
	* @param callback
	* @return
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		return loadDrawableFromUrl(imageUrl,callback,false);
		
	}
	
	
	/** 
	 * 装载图片接口
	* @param imageUrl
	* @param callback
	* @param isCheckToFile
	* @return
	 */
	private Bitmap loadDrawableFromUrl(final String imageUrl,final ImageCallback callback,boolean isCheckToFile){
		
		// An empty path and the literal strings "NULL" and "null" count as no image, so null is
		// returned and no thread starts.
		if(imageUrl == null || imageUrl.equals("") || imageUrl.equals("NULL") || imageUrl.equals("null")){
			return null;
		}
	    //如果缓存过就会从缓存中取出图像  
	    if (imageCache.containsKey(imageUrl)) {  
	        SoftReference<Bitmap> softReference = imageCache.get(imageUrl);  
	        // A key whose reference was cleared, or that holds a failed null load, falls through
	        // and is fetched again.
	        if (softReference.get() != null) {  
	            return softReference.get();  
	        }  
	    }  
	          
	    //异步加载图片，结果通过handler回到主线程  
	    final LoadHandler handler = new LoadHandler(callback);
	    final String imageUrlPath = imageUrl;

	    new Thread(){
	    	@Override
	    	public void run() {
	    		
	    		try {
	    			
	    			Bitmap bitmap = null;
	    			// Any path starting with "http", https included, goes through the caches and
	    			// the network; anything else is read as a file path.
	    			if(imageUrlPath.startsWith("http")){   //网络图 
	    				bitmap = getBitmap(imageUrlPath, isCheckToFile); 
	    			}
	    			else{//本地图
	    				bitmap = loadImageFromSDCard(imageUrlPath);
	    			}
	    			
	    			imageCache.put(imageUrlPath, new SoftReference<Bitmap>(bitmap));  //以软引用的方式put到缓存中，避免出现OOM问题
	    			Message msg = handler.obtainMessage(0, bitmap);  
	    			handler.sendMessage(msg);  
					
				} catch (Exception e) {
					// If any step throws, nothing is cached or sent, so the callback is never
					// called for this request.
					e.printStackTrace();
				}
	    	}
	    }.start();
	    // Always null on this path; the bitmap, possibly null, arrives later through the callback.
	    return null;
	}

	
	static class LoadHandler extends Handler {
		private ImageCallback callback = null; //关联主线程中的callback
		
		public LoadHandler(ImageCallback callback){
			this.callback = callback;
		}
		
		public void handleMessage(Message msg){
			   
	    	callback.imageLoaded((Bitmap) msg.obj);  //消息到达时执行callback的接口回调
	    }
	}
	
	
    protected Bitmap loadImageFromUrl(String imageUrl) throws Exception {  
    	Bitmap bitmap = null;
    	if(!TextUtils.isEmpty(imageUrl)){
    		URL url = new URL(imageUrl);
			InputStream input = url.openStream();
			if(input != null){
				try {
					bitmap = BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			}
    	}
    	return bitmap;	
    }  
	
	protected Bitmap loadImageFromSDCard(String imageUrl) throws Exception {
		Bitmap bitmap = null;
		File imgFile = new File(imageUrl);
		if(imgFile.exists()){
			bitmap = BitmapFactory.decodeFile(imageUrl);
		}
		return bitmap;
	}
	
	public Bitmap getBitmap(String url, boolean isCheckToFile) throws Exception{
		Bitmap bitmap = null;
		// 从内存缓存中取图片    
		bitmap = memoryCache.getBitmapFromCache(url);   
		if (bitmap == null) {  
		    // 文件缓存中获取   
		    bitmap = fileCache.getImage(url);  
		      
		    if (bitmap == null) {  
		        // 从网络载入 
			    bitmap = loadImageFromUrl(url);  
		        if (bitmap != null) {  
		            if (isCheckToFile) {
		                fileCache.saveBitmap(bitmap, url);
		            }
		            memoryCache.addBitmapToCache(url, bitmap);  
		        }  
		    } else {  
		        // 将图片存入内存缓存    
		        memoryCache.addBitmapToCache(url, bitmap);  
		    }  
		}
		return bitmap;
	}
	  
	public interface ImageCallback {  
	    public void imageLoaded(Bitmap bitmap);  
	}  
}
