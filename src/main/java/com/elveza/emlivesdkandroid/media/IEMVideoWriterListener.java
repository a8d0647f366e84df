/*
 * Callback interface for a video writer to report encoder, audio input, RTMP connection, frame
 * drop and encode-speed events, and recording progress.
 */
package com.elveza.emlivesdkandroid.media;

public interface IEMVideoWriterListener {
	
	  void onOpenEncoderFailed(int id);
	  void onOpenAudioInputFailed();
	  
	  void onRtmpConnectSuccess();
	  void onRtmpConnectFailed();
	  void onRtmpDropFrames();
	  void onRtmpDisconnected();
	 
	  void onEncodeVideoFrameTooSlow();
	  
	  void onVideoRecordProcess(int ms);
	 
}
