/*
 * Callbacks a camera source fires when preview starts, preview fails, or audio recording fails.
 */
package project.android.avimageprocessing.input;

/**
 * 提供打开摄像头获取数据时的回调
 */
public interface CameraEventListener{
	public void onCameraPreviewSuccessListener();
	public void onCameraPreviewFailedListener();
	public void onAudioRecordFailedListener();
}
