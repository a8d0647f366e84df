/*
 * Bridges a local H.264 encoder and PCM audio to a p2pChat room and relays room events and peer
 * media to a listener. The constructor enters the room at once. roomConnected and roomClosed
 * toggle bConnected, which gates all outgoing data. The latest SPS, PPS and key frame are cached
 * while disconnected and replayed on connect. PCM is resampled in both directions once
 * internalPcmParam reports an internal format other than 48000 Hz mono.
 */
package com.elveza.avemlivesdkandroid.media;

import android.content.Context;

import com.avmedialivelib.AVMediaLiveH264Output;
import com.elveza.avemlivesdkandroid.graph.AVEMLiveGraphManager;

import eastmoney.p2pchat.IRoomObject;
import eastmoney.p2pchat.p2pChat;

import java.nio.ByteBuffer;

import project.android.avimageprocessing.input.PcmMixer;

public class AVEMLiveP2pChat implements AVMediaLiveH264Output, IRoomObject, PcmMixer {
	public static final String logTag = "EMLiveP2pChat";
	
	/*
	 * connect state info
	 */
	private boolean bConnected = false;
	
	/*
	 * the p2p Chat object
	 */
	private p2pChat p2pchat = null;

	/*
	 * master role
	 */
	private boolean bP2pMaster = false;
	
	/*
	 * Master special, indicates that the other has been received from the Pcm
	 */
	private boolean bRecvRemotePcm = false;
	
	/*
	 * Whether you need a resampling of sampling
	 * For Android P2P transmission co-ordination conversion requirements unified sampling 48K 1 channel
	 */
	private boolean bNeedReamplePcm = false;
	
	/**
	 * Set by internalPcmParam; outgoing PCM is resampled only when this is positive.
	 */
	private int outPcmLength = 0;

	/*
	 * P2P callback interface
	 */
	private AVEMLiveP2pChatListener mP2pChatLister = null;

	private AVEMLiveP2pMixPCM p2pMixPcm = null;
	
	/**
	 * The defaults match the 48000 Hz mono P2P format, so no resampling happens until
	 * internalPcmParam reports something else.
	 */
	private int interSampleRate = 48000;
	private int interChannels = 1;
	static public interface AVEMLiveP2pChatListener {
		/*
		 * a new room has been created
		 */
		void p2pRoomCreated(int roomId);
		
		/*
		 * peer to peer connection success
		 */
		void p2pRoomConnected();

		/*
		 * peer to peer connection is closed
		 */
		void p2pRoomClosed();
		
		/*
		 * P2P enter the room error
		 */
		void p2pEnterRoomFailed();
		
		/*
		 * output from the peer Pcm data
		 */
		void sendPcmData(ByteBuffer byPcmBuffer, int nLenght);
		
		/*
		 * RGBA data output peer
		 */
		void recvRgbaData(byte[] byRgbaBuffer, int nWidth, int nHeight);

        /*
         * P2P audio to Android device must 48K 1
		 * 处理过的sampleRate 的 PCM 回调
         */
		void sendPcmData(byte[] recvPcm);
	}
	
	private int videoWidth = 0;
	private int videoHeight = 0;
	
	/**
	 * Latest SPS, PPS and IDR frame, kept for replay when the peer connects.
	 */
	private byte[] sps = null;
	private byte[] pps = null;
	private byte[] currentKeyFrame = null;
	
	/**
	 * Room events come back through this object's IRoomObject methods.
	 */
	public AVEMLiveP2pChat(Context context, String roomName, boolean bMaster) {
		bP2pMaster = bMaster;
		p2pchat = new p2pChat(context, this);
		
		if (p2pchat != null) {
			p2pchat.enterRoom(roomName, bP2pMaster);
		}
	}
	
	public void setP2pChatObject(AVEMLiveP2pChatListener chatListener) {
		mP2pChatLister = chatListener;
	}
	
	/**
	 * Registers this object as the writer's H.264 output; a null writer is ignored.
	 */
	public void setVideoWriter(AVEMLiveP2pWriter p2pWriter) {
		if (p2pWriter != null) {
			p2pWriter.setH264OutputObject(this);
		}
	}
	
	public void setAudioWriter(AVEMLiveGraphManager graph) {
		graph.setPcmOutputObject(this);
	}

	/**
	 * Clearing p2pchat makes repeated calls and all later sends no-ops.
	 */
	public void leaveRoom() {
		if (p2pchat != null) {
			p2pchat.leaveRoom();
			p2pchat = null;
		}
	}
	/**
	 * 设置远端房间网络地址
	 * @param server        房间服务器
	 */
	public static void setRoomServer(String server) {
		p2pChat.setRoomServer(server);
	}
	
	/*
	 * interface from AMLive
	 */
	@Override
	public void sendH264Buffer(byte[] h264Buffer, int nLenght, int nWidth,
			int nHeight, int nNalType) {
		
		videoWidth = nWidth;
		videoHeight = nHeight;
		
		// H.264 NAL types: 7 is SPS, 8 is PPS and 5 is an IDR slice. Each is copied, so the cache
		// owns its bytes.
		if (nNalType == 7) {
			if (sps != null) {
				sps = null;
			}
			
			sps = new byte[nLenght];
			System.arraycopy(h264Buffer, 0, sps, 0, sps.length);
		}
		
		if (nNalType == 8) {
			if (pps != null) {
				pps = null;
			}
			
			pps = new byte[nLenght];
			System.arraycopy(h264Buffer, 0, pps, 0, pps.length);
		}
		
		if (nNalType == 5) {
			if (currentKeyFrame != null) {
				currentKeyFrame = null;
			}
			
			currentKeyFrame = new byte[nLenght];
			System.arraycopy(h264Buffer, 0, currentKeyFrame, 0, currentKeyFrame.length);
		}
		
		// Data is cached while disconnected but forwarded only once connected.
		if (bConnected) {
			if (p2pchat != null) {
				p2pchat.putEncodedData(h264Buffer, nLenght, nWidth, nHeight, nNalType);
			}	
		}
	}
	
	@Override
	public void sendPcmBuffer(byte[] pcmBuffer, int nLenght) {

		// A master sends only after the peer's PCM has arrived; a non-master sends as soon as it
		// is connected.
		if (bConnected && p2pchat != null && ((bRecvRemotePcm && bP2pMaster) || (!bP2pMaster))) {
			if (pcmBuffer != null) {
				// The resampled data goes into a 2048-byte scratch buffer and is copied to the
				// exact size returned; without a mixer nothing is sent.
				if (bNeedReamplePcm && (outPcmLength > 0)) {
					byte[] byResPampleBuffer = new byte[2048];
					if (p2pMixPcm != null) {
						int transSize = p2pMixPcm.resamplePcm48kIn(pcmBuffer, byResPampleBuffer, interSampleRate, interChannels);
						byte[] byTrans = new byte[transSize];
						System.arraycopy(byResPampleBuffer, 0, byTrans, 0, transSize);
						p2pchat.putPcmData(byTrans);
					}
				} else {
					p2pchat.putPcmData(pcmBuffer);
				}
			}
		}
	}
	
	/*
	 * handle p2p room event messages
	 */
	@Override
	public void roomClosed() {
		// The listener is told first, then leaveRoom drops the room object so nothing more is
		// sent.
		bConnected = false;
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pRoomClosed();
		}
		leaveRoom();
	}

	@Override
	public void roomCreated(int roomId) {
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pRoomCreated(roomId);
		}
	}
	
	@Override
	public void createOrEnterRoomFailed() {
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pEnterRoomFailed();
		}
	}

	@Override
	public void roomConnected() {
		bConnected = true;
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pRoomConnected();
		}
		
		if (p2pchat != null) {
			// Replays SPS, PPS and the key frame in that order, so the peer gets the parameter
			// sets before the frame that needs them.
			if (sps != null) {
				p2pchat.putEncodedData(sps, sps.length, videoWidth, videoHeight, 7);
			}
			
			if (pps != null) {
				p2pchat.putEncodedData(pps, pps.length, videoWidth, videoHeight, 8);
			}
			
			if (currentKeyFrame != null) {
				p2pchat.putEncodedData(currentKeyFrame, currentKeyFrame.length, videoWidth, videoHeight, 5);
			}
		}
	}
	
	/*
	 * resend rgba data
	 */
	@Override
	public void sendOutRgbaData(byte[] rgbaBuffer, int nWidth,
			int nHeight) {
		if (mP2pChatLister != null) {
			mP2pChatLister.recvRgbaData(rgbaBuffer, nWidth, nHeight);
		}
	}
	
	/*
	 * from the peer output Pcm data
	 */
	@Override
	public void sendOutPcmData(ByteBuffer byPcmBuffer, int length) {
		// The first peer PCM unlocks the master's sending in sendPcmBuffer.
		if (bRecvRemotePcm == false) {
			bRecvRemotePcm = true;
		}
		
		if (mP2pChatLister != null) {
			if (bNeedReamplePcm) {
				// Reads length bytes from the buffer, advancing its position, resamples them with
				// the internal rate and channels, and passes the trimmed copy to the byte[]
				// overload.
				byte[] byResPampleBuffer = new byte[2048];
				if (p2pMixPcm != null) {
					byte[] buffer = new byte[length];
					byPcmBuffer.get(buffer,0,buffer.length);
					int transSize = p2pMixPcm.resamplePcm48kOut(buffer, byResPampleBuffer, interSampleRate, interChannels);
					byte[] byTrans = new byte[transSize];
					System.arraycopy(byResPampleBuffer, 0, byTrans, 0, transSize);
					mP2pChatLister.sendPcmData(byTrans);
				}
			}else {
				mP2pChatLister.sendPcmData(byPcmBuffer, length);
			}
		}
	}
	
	@Override
	public void sendLocalPcmData(ByteBuffer byPcmBuffer) {
	}

	/*
	 * Channel encoder embedded in the required sampling rate, Mono, Audio PCM buffer
	 */
	@Override
	public byte[] mixPcmBuffer(byte[] localPcmBuffer, int nLocalPcmLength) {
		// Returns null; no mixing is done here.
		return null;
	}

	@Override
	public void internalPcmParam(int nInterSampleRate, int nInterChannels,
			int nOutPcmLength) {
		// For example, 44100 Hz stereo turns resampling on and records the length, while 48000 Hz
		// mono changes nothing. No path here clears the flag, so a later 48000 Hz mono report
		// keeps the earlier settings.
		if ((nInterSampleRate != 48000) || (nInterChannels != 1)) {
			bNeedReamplePcm = true;
			outPcmLength = nOutPcmLength;
			
			if (p2pMixPcm == null) {
				p2pMixPcm = new AVEMLiveP2pMixPCM();
			}
			
			interSampleRate = nInterSampleRate;
			interChannels = nInterChannels;
		}
	}
}
