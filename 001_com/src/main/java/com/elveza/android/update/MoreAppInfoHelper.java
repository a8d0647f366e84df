/*
 * Keeps one instance that listens on the default EventBus for MoreAppEvent results from
 * MoreAppService. A type 1 payload is parsed into an app list and saved to MoreAppStore. A type 2
 * payload updates per-app counts and then starts a background thread that downloads each app's
 * image. Downloaded images go into an in-memory map keyed by image name and into PNG files in
 * app-private storage, which loadCachedImages reads back into the same map. A registered
 * ImageDownloadListener is called from that background thread once per decoded image.
 */
package com.elveza.android.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.android.network.app.AppDetail;
import com.elveza.android.network.parser.AppImageListParser;
import com.elveza.android.network.parser.AppListParser;
import com.elveza.android.util.LogUtil;
import com.elveza.service.more.api.MoreAppService;
import com.elveza.service.more.event.MoreAppEvent;
import com.elveza.storage.MoreAppStore;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAppInfoHelper {

	private LogUtil.LogFactory.Logger logger = LogUtil.LogFactory.getLogger("MoreAppInfoHelper");
	private static MoreAppInfoHelper instance;
	private Context context = null;
	private Map<String, Bitmap> imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private MoreAppStore moreAppStore;
	private ImageDownloadListener imageListener;


	private MoreAppInfoHelper(Context context){
		this.context = context;
		moreAppStore = new MoreAppStore(this.context);
		// Registration is what routes MoreAppEvent posts to onEvent.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * The first caller's context is kept for the life of the singleton. Every call, including the
	 * first, replaces imageMap with a new empty map and drops the bitmaps gathered before.
	 */
	public static MoreAppInfoHelper getInstance(Context context){
		if( null == instance ){
			instance = new MoreAppInfoHelper(context);
		}
		instance.imageMap = null;
		instance.imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		return instance;
	}
	
	public void startFetchingMoreApps()
	{
		LogUtil.LogPrinter.info("", "===>>>>>>>>>>>>>> download More App Info start =======<<<<<<<<<<<<");
		MoreAppService.getInstance().start();
	}
	
	public void stopFetchingMoreApps()
	{
		MoreAppService.getInstance().stop();
	}
	
	public List<AppDetail> getMoreAppList()
	{
		return 	moreAppStore.getAppList();
	}
	
	
	public void onEvent(MoreAppEvent event)
	{
		// Failed events are ignored, and unknown types fall through the default case.
		if(event.success == false){
			return;
		}
		switch(event.type)
		{
		case 1: // 应用列表
			saveAppList((String)event.data);
			break;
		case 2: // 应用图片信息
			downloadAppImages((String)(event.data));
			break;
		default:
			break;
		}
		
	}

	/**
	 * Fetching stops only after a non-empty list is saved. An empty list or a parse exception
	 * keeps the service fetching, and the exception is logged.
	 */
	private void saveAppList(String content) {
		List<AppDetail> appList = null;
		try {
            appList = AppListParser.parse(content);
            if( appList.size() > 0 ){
                moreAppStore.saveAppList(appList);
                moreAppStore.commit();
                stopFetchingMoreApps();
            }
		} catch (Exception e) {
			logger.error(e, e);
		}

	}
	
	private void downloadAppImages(String content)
	{
		List<String[]> list = null;
		try {
			list = AppImageListParser.parse(content);
		} catch (Exception e) {
			logger.error(e, e);
		}
		if(list == null || list.size() <= 0){
			return;
		}
		String key, value;
		int cnt = 0;
		for(String[] item:list)
		{
			key = item[0];
			value = item[1];
			// Reset for each item, so a value that does not parse as an integer stores a count of
			// 0 for that key.
			cnt = 0;
			try{
				cnt = Integer.valueOf(value);
			}catch(Exception e){
				
			}
			moreAppStore.updateCount(cnt, key);
		}
		
		// The app list is read on the calling thread, before the download thread starts.
		final List<AppDetail> apps = getMoreAppList();
	
		Thread saveThread = new Thread(){
			public void run() {
				byte[] bytes;
				Bitmap bmp;
				for(AppDetail app : apps){
					try{
						bytes = downloadBytes("http://ads.example/mobilead/pic/"+app.getImageName());
						if( null != bytes){
							bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							if( null == bmp ){
								continue;
							}
							// The field is read again for each image, so if getInstance swaps in a
							// new map meanwhile, later images land in the new map.
							if( null != imageMap){
								logger.debug("put "+ app.getImageName() +" into the map..");
								imageMap.put(app.getImageName(), bmp);
								logger.debug(app.getImageName() +" call onImageDownloadCompelete");
								if( null != imageListener ){
									imageListener.onImageDownloaded();
								}
							}
							// The file name is the image name, so a later loadCachedImages finds
							// the file if that name ends in jpg or png.
							saveBitmap(bmp, app.getImageName());
						}
					}catch(Exception e){
						logger.error(e, e);
						e.printStackTrace();
					}
				}
			};
		};
		saveThread.start();
	}
	
	public void setImageListener(ImageDownloadListener listener)
	{
		this.imageListener = listener;
	}
	
	public void saveBitmap(Bitmap bmp, String filename) throws IOException
    {
        FileOutputStream imageOut;
		try {
			// Mode 0 is Context.MODE_PRIVATE, so any existing file of that name is overwritten.
			// PNG is lossless and ignores the quality value 100.
			imageOut = context.openFileOutput(filename, 0);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
            imageOut.flush();
            imageOut.close();
        } catch (IOException e) {
        	throw e;
		}
    }
	
	/**
	 * Returns the whole body in memory, or null for a non-200 status or any exception. Only the
	 * connect timeout of 5000 ms is set.
	 */
	public static byte[] downloadBytes(String path) throws Exception
    {
    	try{
	        URL url =new URL(path);
	        HttpURLConnection conn=(HttpURLConnection)url.openConnection();
	        conn.setConnectTimeout(5000);
	        conn.setRequestMethod("GET");
	        InputStream inStream = conn.getInputStream();
	        if(conn.getResponseCode()==200)
	        {
		        return readStream(inStream);
	        }
    	}catch(Exception e)
    	{
    	}
    	return null;
    }
	
	public Map<String, Bitmap> loadCachedImages()
	{
		// Files already present as keys are skipped, so images downloaded this session are not
		// decoded again. A file that fails to decode is stored with a null value.
		if( null == imageMap )
			imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		if( imageMap.isEmpty() )
			logger.debug("imgMap is empty~~~~~");
		for( File file : context.getFilesDir().listFiles() ){
			if( !imageMap.containsKey(file.getName())){
				// The suffix test has no dot, so any name ending in those letters matches.
				if( file.getName().endsWith("jpg") || file.getName().endsWith("png")){
					try{
						logger.debug("put "+ file.getName() +" into the map!!!!!");
						FileInputStream in = new FileInputStream(file);
						Bitmap bmp;
						try {
							bmp = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						imageMap.put(file.getName(), bmp);
					}catch(Exception e){
						logger.error(e, e);
						e.printStackTrace();
					}
				}
			}else{
				logger.debug("has exsist key:"+ file.getName());
			}
		}
		return imageMap;
	}
	
	/**
	 * Reads until end of stream and then closes the input stream as well, so callers must not
	 * reuse it.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception
    {
	    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = 0;
	    while( (len=inStream.read(buffer)) != -1 )
	    {
	    	outSteam.write(buffer, 0 ,len);
	    }
	    outSteam.close();
	    inStream.close();
	    return outSteam.toByteArray();
	}
	
	public interface ImageDownloadListener
	{
		public void onImageDownloaded();
	}
}
