/*
 * Mutable holder for ping and speed-test settings and results, with no logic of its own. Every
 * getter returns the field exactly as last set and every setter stores its argument unchanged, so
 * counts, timeouts and flags carry no range checks. The three arrays are kept by reference: a
 * caller that changes a returned array changes this object's state too.
 */
package com.elveza.android.network.resp;

/**
 * 记录网络Ping
 */
public class NetworkStats {

	private int retryCount = 0;

	private int timeout = 0;

	private int pingCount = 0;

	/**
	 * 网络品质等级
	 */
	private int level = 0;

	/**
	 * 排序使用值
	 */
	private int order = 0;
	/**
	 * 是否能够Ping
	 */
	private boolean enabled = true;

	/**
	 * Like the other counters, this starts at 0 and is only ever changed through its setter.
	 */
	private int interval = 0;

	private boolean running = false;

	private boolean ready = false;

	/**
	 * The one flag besides enabled that starts as true; running and ready start as false.
	 */
	private boolean visible = true;

	/**
	 * 超时时间
	 */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getPingCount() {
		return pingCount;
	}

	public void setPingCount(int pingCount) {
		this.pingCount = pingCount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {

		this.level = level;
	}

	/**
	 * Ping结果，二维数组
	 */
	private long[][] pingMatrix;

	/**
	 * Returns the stored array itself, not a copy; it is null until setPingMatrix is called.
	 */
	public long[][] getPingMatrix() {
		return pingMatrix;
	}

	public void setPingMatrix(long[][] pingMatrix) {
		this.pingMatrix = pingMatrix;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 最大重试次数
	 */
	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 测速结果
	 */
	private long[][] speedMatrix;

	public long[][] getSpeedMatrix() {
		return speedMatrix;
	}

	public void setSpeedMatrix(long[][] speedMatrix) {
		this.speedMatrix = speedMatrix;
	}

	/**
	 * Nothing here ties this count to the length of samples; the two are set independently.
	 */
	private int sampleSize = 0;

	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	/**
	 * Null until setSamples is called; stored and returned by reference.
	 */
	private long[] samples;

	public long[] getSamples() {
		return samples;
	}

	public void setSamples(long[] samples) {
		this.samples = samples;
	}

}
