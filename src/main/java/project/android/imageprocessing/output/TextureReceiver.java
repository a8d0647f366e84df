package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLImageSource;

/**
 * 纹理接收器
 */
public interface TextureReceiver {

    /**
     * 新的纹理准备好
     * @param texture 纹理的句柄
     * @param source 视频源
     * @param needsDraw 是否需要draw
     * @param timeUs 时间戳
     */
    public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs);

    /**
     * 得到下一个索引
     * @return 下一个索引
     */
    public int nextAvalibleTextureIndices();

    /**
     * 注册纹理索引
     * @param index 索引
     * @param totalSource 视频源
     */
    public void registerTextureIndices(int index, GLImageSource totalSource);

    /**
     * 注销纹理索引
     * @param index 索引
     */
    public void unregisterTextureIndices(int index);
}
