/*
 * Wraps a WebRTC peer connection for a single room. A caller sets the static room server, builds
 * the object with an IRoomObject sink, optionally chooses voice only, and then calls enterRoom and
 * later leaveRoom. Entering queries the room over signaling and connects when onQueryFinished
 * allows it; the peer connection is then built and SDP and ICE are exchanged through the
 * callbacks, and once ICE connects the cached H.264 parameter sets and key frame are pushed into
 * the capture session. Local H.264 enters through putEncodedData and local PCM through putPcmData,
 * while remote H.264, decoded frames and PCM come back through the implemented callback interfaces
 * and go to the IRoomObject. Most callbacks hand their work to a new thread, and mSync serialises
 * use of the signaling client against its teardown in disconnect.
 */
package eastmoney.p2pchat;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dropcam.android.media.H264Decoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.appspot.apprtc.AppRTCAudioManager;
import org.appspot.apprtc.AppRTCClient;
import org.appspot.apprtc.PeerConnectionClient;
import org.appspot.apprtc.WebSocketRTCClient;
import org.appspot.apprtc.util.AsyncHttpURLConnection;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera1Session;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class p2pChat implements H264Decoder.IOutYuvBuffer, VideoTextureRenderer.IOutRgbaBuffer,
        AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents, MediaCodecVideoDecoder.IOutH264Buffer, WebRtcAudioRecord.IWebrtcAudioPcmCallback, WebRtcAudioTrack.IOutPcmBuffer
{
    public static final String TAG = "p2pChat";
    public static final String version = "p2pchat-0.2.15";
    /**
     * Interval in milliseconds handed to enableStatsEvents once the call connects; the resulting
     * reports arrive in onPeerConnectionStatsReady, which ignores them.
     */
    private static final int STAT_CALLBACK_PERIOD = 1000;
    /**
     * Stamped when startCall queries the room; callConnected logs the elapsed time since then.
     */
    private long callStartedTimeMs = 0;
    private Context mContext;
    private PeerConnectionClient peerConnectionClient = null;
    private AppRTCClient appRtcClient = null;
    private SurfaceViewRenderer localRender = null;
    private SurfaceViewRenderer remoteRenderScreen = null;
    private VideoFileRenderer videoFileRenderer = null;
    private VideoTextureRenderer videoTextureRenderer = null;
    private AppRTCClient.SignalingParameters signalingParameters;
    private boolean iceConnected = false;
    /**
     * Set by the first reportError thread; while it is true, callConnected returns before marking
     * the room connected.
     */
    private boolean isError;

    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    private final List<VideoRenderer.Callbacks> remoteRenderers = new ArrayList<VideoRenderer.Callbacks>();
    private boolean activityRunning;

    private EglBase rootEglBase = null;

    private WebRtcAudioRecord webrtcAudioObject = null;

    private AppRTCAudioManager audioManager = null;

    private IRoomObject outObject = null;
    private WebRtcAudioRecord webrtcAudioRecord = null;
    /**
     * Latest SPS and PPS copied out of putEncodedData; both must exist before any frame is
     * forwarded, and callConnected replays them together with currentKeyFrame.
     */
    private byte[] sps = null, pps = null;
    private byte[] currentKeyFrame = null;
    /**
     * Size of the local encoded stream, taken from every putEncodedData call and passed with each
     * inserted frame.
     */
    private int videoWidth = 0, videoHeight = 0;
    /**
     * Size of the remote decoded stream, updated by InitH264wh and sendYuvBuffer.
     */
    private int rvideoWidth = 0, rvideoHeight = 0;
    /**
     * Make the first forwarded frame after connection go out behind one copy each of SPS and PPS.
     */
    private boolean bSendSps = false, bSendPps = false;
    private Camera1Session dataSession = null;
    /**
     * False until callConnected finishes; putEncodedData drops frames while it is false, so only
     * the cached parameter sets and key frame carry over the wait.
     */
    private boolean bRoomConnected = false;
    private H264Decoder h264Decoder = null;
    /**
     * Timestamp given to each remote H.264 buffer; it starts at 0 and grows by 4000 per buffer.
     */
    private long lVideoPts = 0;
    /**
     * Decides whether onQueryFinished connects, whether onIceCandidate queries the room again and
     * whether remote PCM is forwarded.
     */
    private boolean bP2pMaster = false;
    /**
     * Lets the delayed room re-query in onIceCandidate start for the first local candidate only.
     */
    private boolean bSetRoomCreated = false;
    /**
     * Guarded by mSync; makes disconnect run its teardown once.
     */
    private boolean bCallDisconnected = false;
    /**
     * Static, so one server address is shared by every instance; it must be set before enterRoom.
     */
    private static String strServerIP = null;
    /**
     * Must be chosen before enterRoom: true skips the H.264 decoder, negates the first peer
     * connection parameter, and makes OutPcmParameter register for local PCM.
     */
    private boolean bCallForVoice = false;

    /**
     * Lock guarding bCallDisconnected and the use of appRtcClient, so signaling sends from worker
     * threads do not interleave with disconnect clearing it.
     */
    private Object mSync = new Object();


    /**
     * Also passes the address to AsyncHttpURLConnection, so its requests and the room parameters
     * built later use the same server.
     */
    public static void setRoomServer(String str) {
        strServerIP = str;
        AsyncHttpURLConnection.setServerIP(strServerIP);
    }

    public void setVoiceCall(boolean b) {
        bCallForVoice = b;
    }

    /**
     * Registers this object through static setters on WebRtcAudioTrack, MediaCodecVideoDecoder and
     * VideoTextureRenderer, so remote PCM, remote H.264 and rendered RGBA are delivered here by
     * class-level hooks rather than per call.
     */
    public p2pChat(Context c, IRoomObject obj) {
        mContext = c;
        outObject = obj;
        WebRtcAudioTrack.setPcmOutObject(this);
        MediaCodecVideoDecoder.setH264OutObject(this);
        VideoTextureRenderer.setRgbaOutObject(this);
        bSetRoomCreated = false;
        iceConnected = false;
        bCallDisconnected = false;
    }

    /**
     * For a video call the YUV sink and decoder exist before signaling starts, so remote H.264
     * arriving in sendOutH264Data has a decoder to go to.
     */
    public void enterRoom(final String strRoom, boolean bMaster) {
        if (!bCallForVoice) {
            H264Decoder.setYuvOutObject(this);
            h264Decoder = new H264Decoder(2);
        }

        InitRoomParameters(strRoom, bMaster);

    }

    public void leaveRoom() {
        disconnect();
    }

    /**
     * Feeds external PCM into the WebRtcAudioRecord singleton, fetched lazily on first use; data
     * is dropped while no instance exists yet.
     */
    public void putPcmData(final byte[] data) {
        if (webrtcAudioRecord != null) {
            webrtcAudioRecord.setPcmData(data);
        } else {
            webrtcAudioRecord = WebRtcAudioRecord.getInstance();
            if (webrtcAudioRecord != null) {
                webrtcAudioRecord.setPcmData(data);
            }
        }
    }

    /**
     * Builds the room and peer connection parameters and starts the call; it returns with only a
     * log when no server is set or the room ID is null or empty, leaving appRtcClient null so the
     * later signaling paths find nothing to use.
     */
    private void InitRoomParameters(final String strRoomId, boolean bMaster) {
        // These locals shadow the fields of the same name, so the parameters below receive 0 for
        // width and height.
        int videoWidth = 0;
        int videoHeight = 0;

        bP2pMaster = bMaster;
        if (strServerIP == null) {
            Log.e(TAG, "Didn't set the room server ip");
            return;
        }

        // Created before any renderer; onConnectedToRoomInternal hands its context to the texture
        // renderer and the peer connection, and disconnect releases it after them.
        rootEglBase = EglBase.create();

        String httpUrl = strServerIP;

        Log.i(TAG, "InitRoomParameters,the httpserver is " + httpUrl);

        Uri roomUri = Uri.parse(httpUrl);

        if (roomUri == null) {
            Log.e(TAG, "Didn't get any URL in intent!");
            return;
        }

        String roomId = strRoomId;
        if (roomId == null || roomId.length() == 0) {
            Log.e(TAG, "Incorrect room ID in intent!");
            return;
        }

        boolean loopback = false;
        boolean useIpv6 = false;
        PeerConnectionClient.DataChannelParameters dataChannelParameters =
                new PeerConnectionClient.DataChannelParameters(true, -1, -1, "", false, -1);
        // The first argument is true unless bCallForVoice is set; the codec names select H264
        // video and OPUS audio.
        peerConnectionParameters =
                new PeerConnectionClient.PeerConnectionParameters(bCallForVoice ? false : true, loopback,
                        useIpv6, videoWidth, videoHeight, 0, 0, "H264", true,
                        false, 0, "OPUS", false, false, false, false, false, false, false, false, dataChannelParameters);

        appRtcClient = new WebSocketRTCClient(this);
        // Create connection client and connection parameters.
        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(roomUri.toString(), roomId, false, bP2pMaster);
        // Create peer connection client.
        peerConnectionClient = PeerConnectionClient.getInstance();
        peerConnectionClient.createPeerConnectionFactory(mContext, peerConnectionParameters, this);

        startCall();
    }

    // Query the room status, then start the audio manager.
    private void startCall() {
        // The room query runs under mSync so it cannot interleave with disconnect clearing
        // appRtcClient; its answer arrives in onQueryFinished.
        synchronized (mSync) {
            if (appRtcClient == null) {
                Log.e(TAG, "AppRTC client is not allocated for a call.");
                return;
            }
            callStartedTimeMs = System.currentTimeMillis();
            appRtcClient.queryRoomStatus(roomConnectionParameters);
        }
        // Create and audio manager that will take care of audio routing,
        // audio modes, audio device enumeration etc.
        audioManager = AppRTCAudioManager.create(mContext);
        // Start the AppRTCAudioManager.
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio devices has changed.
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    /**
     * Runs on a worker thread after ICE connects. It enables stats and notifies the IRoomObject.
     * It then replays the cached SPS, PPS and last key frame into the capture session so the far
     * side can start decoding before the next key frame. Only after that is bRoomConnected set,
     * which lets putEncodedData forward frames.
     */
    private void callConnected() {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        Log.i(TAG, "Call connected: delay=" + delta + "ms");
        // A closed call leaves peerConnectionClient null, and isError is set by reportError.
        if (peerConnectionClient == null || isError) {
            Log.w(TAG, "Call is connected in closed or error state");
            return;
        }
        // Enable statistics callback.
        peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
        if (outObject != null) {
            outObject.roomConnected();
        }
        // Camera1Session is fetched as a singleton; if it is still null no cached frames are sent,
        // but bRoomConnected is set anyway.
        if (dataSession == null) {
            dataSession = Camera1Session.getInstance();
        }
        if (dataSession != null) {
            if (sps != null) {
                dataSession.InsertEncodedFrame(sps, videoWidth, videoHeight);
            }
            if (pps != null) {
                dataSession.InsertEncodedFrame(pps, videoWidth, videoHeight);
            }
            if (currentKeyFrame != null) {
                dataSession.InsertEncodedFrame(currentKeyFrame, videoWidth, videoHeight);
            }
            Logging.d(TAG, "Has send sps and pps I Frame data++++++++++++++++++++++++.");
        }
        bRoomConnected = true;
    }

    // This method is called when the audio manager reports audio device change,
    // e.g. from wired headset to speakerphone.
    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
    }

    // Disconnect from remote resources and dispose of local resources.
    private void disconnect() {
        // Check and set happen under mSync, so concurrent triggers such as onIceDisconnected and
        // onChannelClose tear the call down only once.
        synchronized (mSync) {
            if (bCallDisconnected) {
                return;
            }
            bCallDisconnected = true;
        }
        activityRunning = false;
        // The YUV sink is cleared before the decoder is released further down, so decoded frames
        // stop reaching this object first.
        if (h264Decoder != null) {
            H264Decoder.setYuvOutObject(null);
        }

        // Clearing appRtcClient under mSync makes the locked senders that test it for null skip
        // instead of using a disconnected client.
        synchronized (mSync) {
            if (appRtcClient != null) {
                appRtcClient.disconnectFromRoom();
                appRtcClient = null;
                if (outObject != null) {
                    outObject.roomClosed();
                }
                Log.e(TAG, "to release WebSocketRTCClient object ,and free appRtcClient");
            }
        }

        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }

        if (h264Decoder != null) {
            h264Decoder.release();
            h264Decoder = null;
        }

        if (localRender != null) {
            localRender.release();
            localRender = null;
        }

        if (videoFileRenderer != null) {
            videoFileRenderer.release();
            videoFileRenderer = null;
        }
        if (remoteRenderScreen != null) {
            remoteRenderScreen.release();
            remoteRenderScreen = null;
        }

        if (videoTextureRenderer != null) {
            videoTextureRenderer.release();
            videoTextureRenderer = null;
        }

        // Released after the renderers that were built from its context.
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }

        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }

        // Reset so putEncodedData stops forwarding frames.
        bRoomConnected = false;
    }

    // Helper functions to get Camera & Capture object.
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Makes two passes, front-facing devices first and then the rest; the first device whose
        // createCapturer returns non-null wins, and null means no device produced a capturer.
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d(TAG, "yuo yuo Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    private VideoCapturer createVideoCapturer() {
        // On failure reportError starts the disconnect path, and the caller still gets null, which
        // is then passed on to createPeerConnection.
        final VideoCapturer videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    // Handle the first error only, on a new thread.
    private void reportError(final String description) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    {
                        if (!isError) {
                            isError = true;
                            disconnectWithErrorMessage(description);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void disconnectWithErrorMessage(
            final String errorMessage) {
        // disconnect is reached only while activityRunning is false; disconnect itself also sets
        // it false.
        if (!activityRunning) {
            Log.e(TAG, "Critical error: " + errorMessage);
            disconnect();
        }
    }

    // -----Implementation of AppRTCClient.SignalingEvents ---------------
    @Override
    public void onConnectedToRoom(final AppRTCClient.SignalingParameters params) {
        // Building the peer connection runs on a new thread; any exception there, including the
        // wrapped IOException below, is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onConnectedToRoomInternal(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Runs once the room parameters arrive. A camera capturer exists only for video calls. A
     * 640x480 VideoTextureRenderer on the shared EGL context becomes the remote renderer, and its
     * RGBA output comes back through sendRbgaBuffer. The initiator then creates an offer, while
     * the other side applies any offer and ICE candidates the room already holds and answers.
     */
    private void onConnectedToRoomInternal(final AppRTCClient.SignalingParameters params) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        signalingParameters = params;
        VideoCapturer videoCapturer = null;
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
        }

        try {
            videoTextureRenderer = new VideoTextureRenderer(null, 640, 480, rootEglBase.getEglBaseContext());
            remoteRenderers.add(videoTextureRenderer);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, which ends this worker thread's run in the
            // catch of onConnectedToRoom.
            throw new RuntimeException("Failed to open video file for output: ", e);
        }
        peerConnectionClient.createPeerConnection(rootEglBase.getEglBaseContext(), localRender, remoteRenderers, videoCapturer, signalingParameters);

        if (signalingParameters.initiator) {
            // Create offer. Offer SDP will be sent to answering client in
            // PeerConnectionEvents.onLocalDescription event.
            peerConnectionClient.createOffer();
        } else {
            if (params.offerSdp != null) {
                peerConnectionClient.setRemoteDescription(params.offerSdp);
                // Create answer. Answer SDP will be sent to offering client in
                // PeerConnectionEvents.onLocalDescription event.
                peerConnectionClient.createAnswer();
            }
            if (params.iceCandidates != null) {
                // Add remote ICE candidates from room.
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    /**
     * The answering side creates its answer as soon as the remote offer is applied; for the
     * initiator only the remote description is set.
     */
    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (peerConnectionClient == null) {
                        Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
                        return;
                    }
                    peerConnectionClient.setRemoteDescription(sdp);
                    if (!signalingParameters.initiator) {
                        // Create answer. Answer SDP will be sent to offering client in
                        // PeerConnectionEvents.onLocalDescription event.
                        peerConnectionClient.createAnswer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {

        // The null check covers candidates that arrive after disconnect or before the peer
        // connection client exists.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (peerConnectionClient == null) {
                        Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
                        return;
                    }
                    peerConnectionClient.addRemoteIceCandidate(candidate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (peerConnectionClient == null) {
                        Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
                        return;
                    }
                    peerConnectionClient.removeRemoteIceCandidates(candidates);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onChannelClose() {
        // Closing the signaling channel ends the whole call through disconnect.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Besides the error path, which disconnects once, the IRoomObject is told that creating or
     * entering the room failed; this notification fires on every channel error, not only the
     * first.
     */
    @Override
    public void onChannelError(final String description) {
        reportError(description);
        if (outObject != null) {
            outObject.createOrEnterRoomFailed();
        }
    }

    @Override
    public void onQueryFinished(final int nNum) {
        Log.d(TAG, "*************** onQueryFinished ,the roomNumber is " + nNum);
        if (nNum < 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (mSync) {
                            if (appRtcClient != null) {
                                appRtcClient.connectToRoom(roomConnectionParameters);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else if (!bP2pMaster && nNum == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (mSync) {
                            if (appRtcClient != null) {
                                appRtcClient.connectToRoom(roomConnectionParameters);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            if (outObject != null) {
                outObject.roomCreated(nNum);
            }
        }
    }

    // -----Implementation of PeerConnectionClient.PeerConnectionEvents.---------
    // Send local peer connection SDP and ICE candidates to remote party.
    // Each callback does its work on a new thread.
    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        // The initiator sends its SDP as an offer and the other side as an answer. A bitrate cap
        // is applied afterwards, only when videoMaxBitrate is positive.
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {


                    synchronized (mSync) {
                        if (appRtcClient != null) {
                            if (signalingParameters.initiator) {
                                appRtcClient.sendOfferSdp(sdp);
                            } else {
                                appRtcClient.sendAnswerSdp(sdp);
                            }
                        }
                    }
                    if (peerConnectionParameters.videoMaxBitrate > 0) {
                        peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Each local candidate is sent on its own thread. The first one also starts a one-time thread
     * that waits 1000 ms and, on the master, marks the room as created and queries its status
     * again; that answer comes back through onQueryFinished.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    synchronized (mSync) {
                        if (appRtcClient != null) {
                            appRtcClient.sendLocalIceCandidate(candidate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        if (!bSetRoomCreated) {
            bSetRoomCreated = true;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (bP2pMaster) {
                            synchronized (mSync) {
                                appRtcClient.setQueryRoomCreated();
                                appRtcClient.queryRoomStatus(roomConnectionParameters);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        // Removals are sent under mSync and skipped once disconnect has cleared appRtcClient.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    synchronized (mSync) {
                        if (appRtcClient != null) {
                            appRtcClient.sendLocalIceCandidateRemovals(candidates);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onIceConnected() {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        // ICE connection is the point at which frame forwarding can start, through callConnected
        // on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    iceConnected = true;
                    callConnected();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onIceDisconnected() {
        // Losing ICE ends the call completely through disconnect, with no wait for reconnection.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    iceConnected = false;
                    disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onPeerConnectionError(final String description) {
        reportError(description);
    }

    @Override
    public void onPeerConnectionClosed() {
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {

    }

    /**
     * Receives RGBA frames from the VideoTextureRenderer hook registered in the constructor and
     * passes them on unchanged.
     */
    @Override
    public void sendRbgaBuffer(byte[] image, int w, int h) {
        if (outObject != null) {
            outObject.sendOutRgbaData(image, w, h);
        }
    }

    //--- webrtc out pcm data
    @Override

    public void sendOutPcmData(ByteBuffer buf, int size) {
        // Remote PCM is dropped when the size is zero or negative, and only the master forwards it
        // to the IRoomObject.
        if (size <= 0) {
            return;
        }
        if (bP2pMaster) {
            if (outObject != null) {
                outObject.sendOutPcmData(buf, size);
            }
        }
    }

    /**
     * Audio format report, forwarded to the IRoomObject. In voice calls it also takes the audio
     * record singleton, passes false to setExternAudio and registers this object as its PCM
     * callback, which is the path by which webrtcAudioPcmData is reached.
     */
    @Override

    public void OutPcmParameter(int samplerate, int channels, int buffersize) {
        System.out.println("---recv pcm parameters  samplerate: " + samplerate + " channels:" + channels + " buffer size is:" + buffersize);
        if (outObject != null) {
            System.out.println("---recv pcm parameters  samplerate");
            outObject.internalPcmParam(samplerate, channels, buffersize);
        }
        System.out.println("---out ---OutPcmParameter function");
        if (bCallForVoice) {
            webrtcAudioRecord = WebRtcAudioRecord.getInstance();
            if (webrtcAudioRecord != null) {
                webrtcAudioRecord.setExternAudio(false);
                webrtcAudioRecord.setWebrtcAudioCallback(this);
            }
        }
    }

    /**
     * Only prints the texture id.
     */
    public void sendOutTextureId(int textureId) {
        System.out.println("------------output texture id is : " + textureId);
    }

    /**
     * Only prints the length; the buffer itself is not used.
     */
    public void sendOutYuvData(ByteBuffer rgba, int bufferLength) {
        System.out.println("------------output yuv data length is " + bufferLength);
    }

    /**
     * Entry point for locally encoded H.264. Types 7 and 8 only refresh the cached SPS or PPS and
     * return. Type 5 refreshes currentKeyFrame and then falls through to sending like any other
     * frame. Frames are dropped until both parameter sets are cached, the room is connected and a
     * Camera1Session exists.
     */
    public void putEncodedData(final byte[] encodedData, int size, int width, int height, int nFrameType) {
        System.out.println("----send h264 begin-------");
        videoWidth = width;
        videoHeight = height;

        if (nFrameType == 0x07) {//sps data
            if (sps != null) {
                sps = null;
            }
            // The first size bytes are copied into a new array, so encodedData must hold at least
            // that many bytes, and the cache does not change if the caller reuses its buffer.
            sps = new byte[size];
            System.arraycopy(encodedData, 0, sps, 0, sps.length);
            return;
        } else if (nFrameType == 0x08) {//pps data
            if (pps != null) {
                pps = null;
            }
            pps = new byte[size];
            System.arraycopy(encodedData, 0, pps, 0, pps.length);
            return;
        } else if (nFrameType == 0x05) {//i frame data
            if (currentKeyFrame != null) {
                currentKeyFrame = null;
            }
            currentKeyFrame = new byte[size];
            System.arraycopy(encodedData, 0, currentKeyFrame, 0, currentKeyFrame.length);

        }
        if (sps == null || pps == null) {
            return;
        }
        if (!bRoomConnected) {
            return;
        }
        if (dataSession == null) {
            dataSession = Camera1Session.getInstance();
            if (dataSession == null) {
                return;
            }
        }
        //send iframe[sps+pps+iframe data]
        if (!bSendSps) {
            bSendSps = true;
            dataSession.InsertEncodedFrame(sps, videoWidth, videoHeight);
            System.out.println("----send h264 sps-------");
        }
        if (!bSendPps) {
            bSendPps = true;
            dataSession.InsertEncodedFrame(pps, videoWidth, videoHeight);
            System.out.println("----send h264 pps-------");
        }
        // The frame is classified from the data itself rather than from nFrameType. Byte 4 is the
        // NAL header when the data starts with a four-byte start code, and its low five bits are
        // the H.264 NAL unit type. For example, 0x65 & 0x1F = 5 marks an IDR slice, which is sent
        // after fresh SPS and PPS copies, while 0x41 & 0x1F = 1 goes out alone.
        int nFrameTypevalue = encodedData[4];
        nFrameTypevalue &= 0x1F;
        if (nFrameTypevalue == 0x05) {
            dataSession.InsertEncodedFrame(sps, videoWidth, videoHeight);
            dataSession.InsertEncodedFrame(pps, videoWidth, videoHeight);
            dataSession.InsertEncodedFrame(encodedData, videoWidth, videoHeight);
            System.out.println("----send h264 I -------");
        } else {
            dataSession.InsertEncodedFrame(encodedData, videoWidth, videoHeight);
            System.out.println("----send h264 P-------");
        }
    }

    /**
     * Remote stream size reported by the decoder side; it is only stored.
     */
    @Override
    public void InitH264wh(int width, int height) {
        System.out.println("------------recv video decoder width is " + width + " height is " + height);
        rvideoWidth = width;
        rvideoHeight = height;
    }

    @Override
    public void sendOutH264Data(byte[] h264Data, int buffSize) {
        if (h264Decoder == null) {
            return;
        }
        if (mImagePixels == null) {
            mImagePixels = new byte[1024 * 1024];
        }
        System.arraycopy(h264Data, 0, mImagePixels, 0, buffSize);
        if (h264Decoder != null) {
            h264Decoder.writeDeocdeData(mImagePixels, buffSize, lVideoPts);
        }
        // Fixed timestamp step per frame.
        lVideoPts += 4000;
    }

    public String getVersion() {
        return version;
    }

    private int tmpFrameCount = 0;

    @Override
    public void sendYuvBuffer(byte[] yuvData, int yuvLength, int width, int height, int decoder) {
        if (rvideoHeight != height || rvideoWidth != width) {
            System.out.println("----recv video decoder width is " + width + " height is " + height);
            rvideoWidth = width;
            rvideoHeight = height;
        }
        if (outObject != null) {
            if (!mRunOne) {
                mRunOne = true;
            }
            outObject.sendOutRgbaData(yuvData, width, height);
        }
    }

    private boolean mRunOne = false;
    private byte[] mImagePixels = null;


    @Override
    public void webrtcAudioPcmData(ByteBuffer buf) {
        if (outObject != null) {
            outObject.sendLocalPcmData(buf);
        }
    }


}
