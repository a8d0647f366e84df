/*
 * Captures PCM audio from the microphone, or produces silence while muted, on its own
 * audio-priority thread, and hands 1024-sample frames with computed timestamps to the listener set
 * by setAudioTarget. openAudioInput picks a working recording source and starts the thread; mute
 * restarts that thread in the other mode, and close stops it, after which the thread releases the
 * recorder. Timestamps come from getPTSUs, which steps forward by exact 1024-sample durations from
 * a base taken from setTimestamp or the system clock, and re-anchors on large jumps or drift.
 * mSync keeps the listener from being swapped while a frame is being delivered.
 */
package com.elveza.emlivesdkandroid.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.Arrays;

public class EMLiveAudioSource implements Runnable {
	public static final String logTag = "EMLiveAudioSource";
	/**
	 * Tried in this order by openAudioInput; the first source whose recorder reaches the
	 * initialized state is kept.
	 */
	private static final int[] AUDIO_SOURCES = new int[] {
		MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT,
		MediaRecorder.AudioSource.CAMCORDER,
		MediaRecorder.AudioSource.VOICE_COMMUNICATION,
		MediaRecorder.AudioSource.VOICE_RECOGNITION, };
	
	private int mAudioChannels = 1;				//音频声道数
	private int mAudioSampleBits = 16;			//音频采样位数
	private int mAudioSamplerate = 48000;		//音频采样频率
	private boolean mMute;
	private AudioRecord audioRecord = null;
	private volatile boolean mRecAudio;
	private Thread mAudioThread = null;
	private byte[] mMutePcmBuffer = new byte[8192];//静音缓冲
	private Object mSync = new Object();
	private IEMLiveAudioSourceListener mAudioEncodeTarget;
	
	private long prevOutputPTSUs = 0;
	private long mCurTimestampus = 0;			//单位：us
	/**
	 * Whole microseconds per 1024-sample frame; residual carries the leftover fraction between
	 * frames, and residual_single is the leftover added per frame.
	 */
	private long frameInterval;
	private long residual;
	private long residual_single;
	/**
	 * Offset from the system clock to the output timeline in microseconds, set when getPTSUs
	 * adopts an external timestamp; the drift check compares against it.
	 */
	private long mFixRefTimestamp = 0;
	
	public EMLiveAudioSource (int channels, int sampleRate, int sampleBits) {
		// Accepts 0 to 2 channels, 22050, 44100 or 48000 Hz, and 8 or 16 bits; anything else
		// throws before any field changes.
		if(channels < 0 || channels > 2 || (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000) || (sampleBits != 8 && sampleBits != 16)) {
			throw new InvalidParameterException("audio parameter is invalid");
		}
		this.mAudioChannels = channels;
		this.mAudioSamplerate = sampleRate;
		this.mAudioSampleBits = sampleBits;
		//1024 samples per frame
		long dividend = 1024*1000000;
		// At 48000 Hz, 1024000000 / 48000 gives 21333 us per frame with 16000 left over, which
		// getPTSUs carries forward.
		frameInterval	= dividend/((long)this.mAudioSamplerate);
		residual_single = dividend%((long)this.mAudioSamplerate);
		Arrays.fill(mMutePcmBuffer, (byte)0);
	}
	public boolean openAudioInput() {
		if (audioRecord != null) return false;
		if(mMute == false) {
			int min_buffer_size = AudioRecord.getMinBufferSize(mAudioSamplerate, 
					mAudioChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, 
					mAudioSampleBits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT);
			int buffer_size = 1024*mAudioChannels*mAudioSampleBits;
			if (buffer_size < min_buffer_size)
				buffer_size = ((min_buffer_size / 1024) + 1) * 1024 * mAudioChannels * mAudioSampleBits / 8;
			Log.e(logTag, "buffer_size:"+buffer_size+"min buffer size:"+min_buffer_size);
			for (final int source : AUDIO_SOURCES) {
				try {
					audioRecord = new AudioRecord(source, mAudioSamplerate,
						mAudioChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO,
						mAudioSampleBits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT, buffer_size);
					// An uninitialized recorder is released and the next source tried; if all of
					// them fail, audioRecord stays null.
					if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
						break;
					audioRecord.release();
					audioRecord = null;
				} catch (final Exception e) {
					audioRecord = null;
					Log.e(logTag, "open audio record failed.");
				}
			}
		}
		// When muted, no recorder is needed, so the thread still starts and sends silence.
		if (!mMute && (audioRecord == null))
			return false;
		Log.e(logTag, "open audio record success.");
		// Set before the thread starts so that its loop runs.
		mRecAudio = true;
		if (mAudioThread == null) {
			mAudioThread = new Thread(this);
			mAudioThread.start();
		}
		return true;
	}
	
	public void setTimestamp(long ts){
		synchronized(this) {
			mCurTimestampus = ts;
		}
	}
	
	public void close() {
		// Clearing the flag ends the capture or silence loop; join waits until the thread has
		// stopped and, when recording, released the recorder.
		mRecAudio = false;
		if (mAudioThread != null) {
			try {
				mAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mAudioThread = null;
	}
	
	public void mute(boolean mute) {
		this.mMute = mute;
		// Only a running source is switched; before openAudioInput the flag is just stored for the
		// next open.
		if(mAudioThread != null) {
			mRecAudio = false;
			try {
				mAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mAudioThread = null;
			// Unmuting goes through openAudioInput to build a new recorder, because the stopped
			// capture thread released the old one.
			mRecAudio = true;
			if(this.mMute) {
				mAudioThread = new Thread(this);
				mAudioThread.start();
			} else {
				openAudioInput();
			}
		}
	}

	public void setAudioTarget(IEMLiveAudioSourceListener target) {
		synchronized (mSync) {
			mAudioEncodeTarget = target;
			if(target != null) {
				Log.e(logTag, "set audio encode target to "+target.getClass().getName());
			}
		}
	}
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		if(mMute == false) {
			if (audioRecord != null) {
				try {
					Log.e(logTag, "start audio recording");
					// One frame is 1024 samples per channel, e.g. 1024 * 2 channels * 16 bits / 8
					// = 4096 bytes.
					final int frame_size = 1024 * mAudioChannels * mAudioSampleBits / 8;
					final byte[] buf = new byte[frame_size];
					int readBytes;
					audioRecord.startRecording();
					try {
						while (mRecAudio) {
							//检测录音是否被暂停
							int read_tried = 3;
							// Up to three reads fill one frame; a recording that is no longer
							// running ends the attempt early, and a negative result from read
							// lowers readBytes, so it also fails the size check below.
							for(readBytes = 0; readBytes < frame_size && read_tried > 0; readBytes += audioRecord.read(buf, readBytes, frame_size - readBytes), read_tried--) {
								if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
									Log.e(logTag, "recording state changed."); break;
								}
							}
							// A short frame is reported to the listener and ends the loop; the
							// finally blocks still stop and release the recorder.
							if(readBytes != frame_size) {
								Log.e(logTag, "Error, read audio pcm failed.");
								if(mAudioEncodeTarget != null) {
									mAudioEncodeTarget.audioCaptureError(-1);
									break;
								}
								else {
									Log.e(logTag, "Error, mAudioEncodeTarget is null.");
									break;
								}
							}
							// buf is reused for every frame, so the listener has to consume or
							// copy it before returning.
							synchronized (mSync) {
								if (mAudioEncodeTarget != null)
									mAudioEncodeTarget.encodeAudioFrame(buf, 0, readBytes, getPTSUs());
							}
						}
					} finally {
						Log.i(logTag, "stop audio record");
						audioRecord.stop();
						Log.i(logTag, "audio record stopped");
					}
				} finally {
					audioRecord.release();
					audioRecord = null;
					Log.i(logTag, "audio record release");
				}
			}
		} else {
			Log.e(logTag, "start encode audio mute buffer");
			final int frame_size = 1024*mAudioChannels*mAudioSampleBits/8;
			// base maps system time onto the timestamp timeline, so silence is sent at real-time
			// rate.
			long pptsus = getPTSUs();
			long base = pptsus-System.nanoTime()/1000L;
			while(mRecAudio) {
				synchronized (mSync) {
					if (mAudioEncodeTarget != null)
						mAudioEncodeTarget.encodeAudioFrame(mMutePcmBuffer, 0, frame_size, pptsus);
				}
				pptsus = getPTSUs();
				// If the next timestamp is 21333 us ahead of base plus now, this sleeps 21 ms;
				// zero or less means the loop is behind and sends at once.
				long sleep = (pptsus - (base + System.nanoTime()/1000))/1000L;
				if(sleep > 0) {
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			Log.i(logTag, "encode mute buffer finished.");
		}
		Log.e(logTag, "AudioThread:finished");
	}
	
	private long getPTSUs() {
		synchronized(this) {
			long result = 0;
			//如果当前帧的时间戳超过缓存帧1s 或 缓存帧不存在 时，重新修订时间戳基准(相对于系统时钟)
			if(prevOutputPTSUs == 0 || Math.abs(mCurTimestampus - prevOutputPTSUs) > 1000000L) {
				mFixRefTimestamp = 0L;
				// A timestamp ahead of the previous output is adopted and its offset to the system
				// clock kept; otherwise the system clock becomes the base with a zero offset.
				if(mCurTimestampus > prevOutputPTSUs) {
					prevOutputPTSUs = mCurTimestampus;
					mFixRefTimestamp = System.nanoTime() / 1000L - mCurTimestampus;
				}
				else {
					prevOutputPTSUs = System.nanoTime() / 1000L;
					mCurTimestampus = prevOutputPTSUs;
				}
				result = prevOutputPTSUs;
			}
			//当前帧时间戳在缓存帧+-1s 时，取缓存帧+1024/mAudioSamplerate(us)
			else {
				// At 48000 Hz the remainder grows by 16000 per frame, reaching 48000 after three
				// frames, so the fourth step adds 21334 us instead of 21333.
				result = prevOutputPTSUs + frameInterval+residual/mAudioSamplerate;
				//保留余数以弥补时间间隔运算精度
				residual = residual % mAudioSamplerate + residual_single;
				prevOutputPTSUs = result;
				//记录时间戳
				mCurTimestampus = prevOutputPTSUs;
				//如果修正后的时间戳与当前系统时钟推算的时间戳差值超过0.5s,为设备时间戳抖动，需要根据系统时钟重新修正
				long compareRef = System.nanoTime()/1000L;
				// A stepped timestamp more than 0.5 s away from the system clock minus the anchor
				// offset is replaced by that value, and the remainder is cleared.
				if(Math.abs((compareRef - mFixRefTimestamp) - result) > 500000L) {
					result = compareRef - mFixRefTimestamp;
					prevOutputPTSUs = result;
					mCurTimestampus = prevOutputPTSUs;
					//重零剩余
					residual = 0L;
				}
			}
			return result;
		}
	}
}
