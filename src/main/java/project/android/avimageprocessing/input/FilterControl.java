package project.android.avimageprocessing.input;

/**
 * 摄像头渲染源的控制接口
 */
public interface FilterControl {
	/**
	 * 设置背景颜色
	 */
	public void setClearColor(float red, float green, float blue);

	/**
	 * 添加摄像头预览回调等
	 */
	public void setCameraListener(CameraEventListener listener);

    /**
     * 设置摄像头预览view大小
     */
	public void setViewSize(int newWidth, int newHeight);

	/**
	 * 控制是否允许摄像头预览
	 */
	public boolean setPreviewEnabled(boolean bEnabled);

	/**
	 * 设置旋转角度
	 */
	public void setRotation(int rotation);

	/**
	 * 设置镜像效果
	 */
	public void setMirrored(boolean isMirrored);

	/**
	 * 设置缩放比例
	 */
	public void setScale(float scale);

	/**
	 * 开始处理
	 */
	public void startProcessing();

	/**
	 * 停止处理
	 */
	public void stopProcessing();

	/**
	 * 暂停处理
	 */
	public void pauseProcessing();

	/**
	 * 重启处理
	 */
	public void resetProcessing();

	/**
	 * 释放处理
	 */
	public void releaseProcessing();

	/**
	 * Meters exposure (and focus) on the point (x, y), given in 0..1 of the view, over a square of
	 * the given size.
	 */
	public void setExposurePoint(float x, float y, float size);
}
