/*
 * Downloads a list of app entries and then their display order from two config addresses, stores
 * both through DatabaseHelper, and saves each entry's picture into the app's private files. A
 * response with flags 1 is parsed and stored, and only then is the order request sent. A response
 * with flags 2 resets and applies the orders, then starts a background thread for the pictures.
 * After each picture, the list is reloaded, matched with the saved bitmaps and posted to
 * listHandler. setListHandler has to be called before any response arrives, because listHandler is
 * used without a null check.
 */
package com.elveza.android.fund.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.data.DatabaseHelper;
import com.elveza.android.fund.network.bean.PackageMoreApps;
import com.elveza.android.fund.network.resp.RespMoreAppInfo;
import com.elveza.android.fund.network.resp.RespMoreAppOrder;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAppInfoHelper implements HttpListener{

	/**
	 * Created lazily by getInstance and shared by every caller, so the context from the first call
	 * is kept.
	 */
	private static MoreAppInfoHelper instance;
	private DatabaseHelper dbHelper;
	/**
	 * This object is the listener, so responses and failures come back through completed and
	 * exception.
	 */
	private HttpHandler mHandler = new HttpHandler(this, 1000);
	private Context mContext = null;
	private final static String APP_INFOS_URL = "event.fundapp.example/mobilead/cfg/android.cfg";
	private final static String APP_ORDER_URL = "event.fundapp.example/mobilead/cfg/android.px.cfg";
	/**
	 * listHandler gets this what value with the reloaded entry list in obj; it gets MSG_EXCEPTION
	 * as an empty message.
	 */
	public static final int MSG_REFRESH = 0;
	public static final int MSG_EXCEPTION = 1;
	/**
	 * The entry's picture name is appended to this base, and the same name is used as the local
	 * file name.
	 */
	private static final String PIC_PATH = "http://event.fundapp.example/mobilead/pic/";
	
	private Handler listHandler;
	
	private MoreAppInfoHelper(Context context){
		mContext = context;
		dbHelper = new DatabaseHelper(mContext);
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static MoreAppInfoHelper getInstance(Context context) {
		if(instance == null){
			instance = new MoreAppInfoHelper(context);
		}
		return instance;
	}
	
	/**
	 * First step of the chain; the order download is started from completed once this response has
	 * been stored.
	 */
	public void downloadMoreAppInfo(){
		RequestFailure req = new RequestFailure(APP_INFOS_URL);
		req.requestType = 1;
		mHandler.sendRequest(req);
	}
	
	public void downloadOrder(){
		RequestFailure req = new RequestFailure(APP_ORDER_URL);
		req.requestType = 2;
		mHandler.sendRequest(req);
	}
	
	/**
	 * Can return null, which the picture step below checks for.
	 */
	public List<PackageMoreApps> query(){
		return dbHelper.queryAppInfos();
	}

	@Override
	public void completed(ResponseHandler re) {
		// flags tells the two config responses apart; any other value is ignored.
		NetworkResponse sp = (NetworkResponse)re;
		if(sp.flags == 1){
			List<PackageMoreApps> result = RespMoreAppInfo.getMoreAppInfo(sp); 
			dbHelper.updateAppInfos(result);
			downloadOrder();
		}else if(sp.flags == 2){
			List<String[]> result = RespMoreAppOrder.getMoreAppInfo(sp);
			// A null or empty order list leaves the stored orders as they were; otherwise every
			// order is zeroed first, so entries missing from the list end at 0.
			if(result != null && result.size() > 0){
				dbHelper.makeAllAppInfoOrderZero();
				for (String[] strs : result) {
					// Each row is read as tag, then order value.
					String tag = strs[0];
					String order = strs[1];
					int iOrder = 0;
					// An order that is not an integer, such as "abc" or null, becomes 0, the same
					// as an unlisted entry.
					try{
						iOrder = Integer.valueOf(order);
					}catch(Exception e){
						iOrder = 0;
					}
					dbHelper.updateAppInfoOrder(iOrder, tag);
				}
			}
			
			// Read after the order updates, so the list reflects the new values.
			final List<PackageMoreApps> list =query(); 
			if(list != null){
				// 下载图片为耗时操作，在子线程中进行
				new Thread(){
				@Override
				public void run() {
					// A failing picture is caught and printed, and the loop goes on to the next
					// entry.
					for (PackageMoreApps pack : list) {
						try {
							// For a picture named "a.png", this fetches PIC_PATH + "a.png".
							byte[] data = getImage(PIC_PATH + pack.getPic());
							if(data != null){
								// Only bytes that decode as a bitmap are written; a null decode
								// skips the save.
								Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
								if(bitmap != null){
									saveFile(bitmap, pack.getPic());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after every entry, whether or not its picture succeeded, so
						// listHandler gets one MSG_REFRESH per entry. Each message carries the
						// pictures saved so far.
						finishLoadingImages();
					}
				}
			}.start();
			}
		}
	}
	
	/**
	 * 图片下载完成时调用该方法
	 */
	protected void finishLoadingImages(){
		// Reloads from the database rather than reusing the caller's list, so each message holds
		// fresh objects.
		List<PackageMoreApps> tempList = query();
		Map<String, Bitmap> picMap = getBitmap();
		// With no entries, no message is sent.
		if(tempList == null || tempList.size() < 1)
			return;
		for (PackageMoreApps info : tempList) {
			// The map is keyed by file name, which is the picture name used in saveFile; an entry
			// without a saved file gets a null image.
			info.setImg(picMap.get(info.getPic()));
		}
		Message message = new Message();
		message.obj = tempList;
		message.what = MSG_REFRESH;
		// Called from the picture thread; the message is handled on the thread of listHandler's
		// looper.
		listHandler.sendMessage(message);
	}
	
	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Any request failure for either config sends the same empty message, and nothing is
		// retried.
		listHandler.sendEmptyMessage(MSG_EXCEPTION);
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		return true;
	}

	/**
	 * 保存Bitmap
	 * @param bm Bitmap对象
	 * @param fileName 要保存的文件名
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
        // MODE_PRIVATE replaces any existing file with this name. The bitmap is always stored as
        // PNG, a lossless format, so the 100 quality has no effect, even when the name ends in
        // jpg.
        FileOutputStream outputStream = mContext.openFileOutput(fileName,Context.MODE_PRIVATE);
        
        bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.flush();
        outputStream.close();
}

	/**
	 * 从网络获取图片数据
	 */
	public byte[] getImage(String path) throws Exception { 
		URL url = new URL(path); 
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		//连接超时5秒 
		conn.setConnectTimeout(5 * 1000); 
		conn.setRequestMethod("GET"); 
		InputStream inStream = conn.getInputStream(); 
		//从输入流中读取数据，然后数据写入到ByteArrayOutputStream里面。 
		return conn.getResponseCode() == 200 ? readStream(inStream) : null; 
		} 
	
	/**
	 * 获取文件中的图片数据
	 * @return 文件中所有图片bitmap
	 */
	public Map<String, Bitmap> getBitmap() {
		File dir = mContext.getFilesDir();// 获取文件夹
	    Map<String, Bitmap> result = new HashMap<String, Bitmap>();
		for (File file : dir.listFiles()) {// 遍历其下面的所有文件
			// The suffix is matched without a dot, so any name ending in those letters is decoded;
			// an undecodable file is put in the map with a null bitmap.
			if (file.getName().endsWith("jpg") || file.getName().endsWith("png")) {// 仅扫描jpg和png
				try {
					FileInputStream in = new FileInputStream(file);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					result.put(file.getName(), bitmap);// 扫描图后将其添加到map中
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/*
	 * 从流中读取数据 
	 */ 
	public static byte[] readStream(InputStream inStream) throws Exception{ 
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();//定义一个字节数据流 
		// Copies in 1024-byte chunks until read returns -1, then closes the input stream as well.
		byte[] buffer = new byte[1024]; 
		int len = 0; 
		while ((len = inStream.read(buffer)) != -1) { 
			outStream.write(buffer,0,len); 
		} 
		outStream.close(); 
		inStream.close(); 
		return outStream.toByteArray(); 
	}

	/**
	 * Receives the MSG_REFRESH and MSG_EXCEPTION messages.
	 */
	public void setListHandler(Handler listHandler) {
		this.listHandler = listHandler;
	}
	
}
