/*
 * Records audio at the page's request into a timestamped .mp3 under external storage, sends it
 * back to the page as Base64 through getRecordData, and can play it back. On API 23 and above,
 * startRecord only asks the activity for audio permission and hands it the handler, so recording
 * begins when a message with what 0 arrives. recordStopped ensures a recording is stopped and sent
 * once. onDestroy releases the player, stops any running recorder and deletes the file.
 */
package com.elveza.android.berlin.h5.bridge;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.elveza.android.audio.AudioRecorder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.h5.jsbridge.QaJsBridge;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.util.helper.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class QAWebPresenter extends BasePlugin implements QaJsBridge {

	final String TAG = "QAWebPresenter"; 
	private AudioRecorder recorder;
	private MediaPlayer mediaPlayer;
	/** 播放录音文件存放路径 */
	private String audioDir;
	private String audioFileName;

	/**
	 * 是否停止录音
	 */
	private boolean recordStopped = false;

	/**
	 * Resolved once at construction; recordings go into its "Audio" subfolder.
	 */
	private final String recordRootDir = Environment.getExternalStorageDirectory() + "/eastmoney/";
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Only a message with what 0 starts recording; any other value is ignored.
			if(msg.what == 0){
				beginRecording();
			}
		};
	};

    public QAWebPresenter(H5ActivityView activityView){
        super(activityView,QaJsBridge.class);
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Skipped when stopRecord already stopped the recording, so the recorder is not stopped
		// twice here.
		if(recorder != null && !recordStopped){
			recordStopped = true;
			recorder.stop();
		}
		if(audioDir != null && audioFileName != null){
			File file = new File(audioDir , audioFileName);
			if(file.exists() && file.isFile()){
				file.delete(); 
			}
		}
	}

	@Override
	public void startRecord() {
		// On API 23 and above, recording depends on the activity later posting a what 0 message to
		// handler.
		if (Build.VERSION.SDK_INT >= 23) {
			((BaseActivity)browserView.getActivity()).setAudioHandler(handler);
			((BaseActivity)browserView.getActivity()).requestAudioPermission();
		}else{
			beginRecording();
		}
	}

	@Override
	public void stopRecord() {
		DebugLog.info(TAG,"stop recording audio");
		// The recorder is null until the first recording starts.
		if(recorder == null){
			return;
		}
		// recorder.stop runs on every call, but data is sent only once per recording, guarded by
		// recordStopped.
		recorder.stop();
		try {
			if(!recordStopped){
				recordStopped = true; 
				sendRecordedData();
			}
		} catch (IOException e) {
			// A missing path or file, or a read error, is reported to the page as onRecordFailed.
			browserView.loadUrl("onRecordFailed()");
			e.printStackTrace();
		}
	}

	@Override
	public void startPlay() {
		DebugLog.info(TAG,"start playing audio...");
		// Any previous player is released, so only one exists at a time.
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer(); 
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				//客户端主动调用，通知JS播放结束
				browserView.loadUrl("onRecordPlayFinished()");
			}
		});
		try {
			mediaPlayer.setDataSource(audioDir + "/" + audioFileName);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			browserView.loadUrl("onRecordPlayFinished()");
			e.printStackTrace();
		}
	}

	@Override
	public void stopPlay() {
		DebugLog.info(TAG,"stop playing audio");
		if(mediaPlayer == null){
			return;
		}
		mediaPlayer.reset();
		mediaPlayer.release(); 
		mediaPlayer = null;
	}

	/**
	 * 开始录音
	 */
	@SuppressWarnings("deprecation")
	private void beginRecording(){
		DebugLog.info(TAG,"start recording audio...");
		// 如果以前有录音文件，删除
		if(audioDir != null && audioFileName != null){
			File file = new File(audioDir,audioFileName);
			if(file.exists() && file.isFile()) 
				file.delete();
		}
		
		
		File dir = new File(recordRootDir, "Audio");
		audioDir = dir.getAbsolutePath();
		DebugLog.info(TAG,audioDir);
		if(!dir.exists())
			dir.mkdirs();
		
		/** 以当前时间命名语音文件 */
		audioFileName = System.currentTimeMillis() + ".mp3";
		// 录制语音存储在sd卡上
		File file = new File(dir, audioFileName);
		// If a file with this name already exists, no recorder is started.
		if(!file.exists()){
			try {
				file.createNewFile();
				recorder = new AudioRecorder(file);
				// Reset so that the next stopRecord sends this recording.
				recordStopped = false;
				recorder.start(); 
			} catch (IOException e) {
				// 录音失败时，通知JS层
				browserView.loadUrl("onRecordFailed()");
				e.printStackTrace();
			} 
		}
	}

	private void sendRecordedData() throws IOException {
		if (audioFileName == null || audioDir == null) {
			throw new IOException("File path is null!");
		}
		File soundFile = new File(audioDir + "/" + audioFileName);
		if (!soundFile.exists()) {
			throw new IOException("Sound File is not existed!");
		}
		FileInputStream fis = new FileInputStream(soundFile);
		// The buffer is sized to the whole file and filled by a single read call.
		byte[] buffer = new byte[(int) soundFile.length()];
		fis.read(buffer);
		fis.close();


		// NO_WRAP keeps the Base64 on one line, which the quoted argument in the script needs.
		String s = Base64.encodeToString(buffer, Base64.NO_WRAP);
		String script = "getRecordData(\""+s+"\")";
		browserView.loadUrl(script);
	}
}
