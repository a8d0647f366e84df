package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;

/**
 * 推流的配置类
 * 
 */
public class AVEMLivePushConfig extends AVEMBaseConfig {
    /* ******************* APP层使用的配置变量 *********************************** */
    /* 自定义音频加工函数名 */
    String mAudioPreProcessFuncName;
    /* 自定义音频加工库名 */
    String mAudioPreProcessLibrary;
    /* 自定义视频加工函数名 */
    String mVideoPreProcessFuncName;
    /* 自定义视频加工库名 */
    String mVideoPreProcessLibrary;
    /* 推流加工模式 */
    int mCustomModeType                 = 0;
    /* 画面的美白等级，取值0 ～ 9，取值越大，效果越明显 */
    int mBeautyLevel                    = 0;
    /* 画面的红润等级，取值0 ～ 9，取值越大，效果越明显 */
    int mWhiteningLevel                 = 0;
    /* 面部大眼效果，取值0 ～ 9，数值越大，效果越明显*/
    int mEnlargeEyeLevel                = 0;
    /* 面部瘦脸效果，取值0 ～ 9，数值越大，效果越明显*/
    int mShrinkFaceLevel                = 0;
    /* 是否开启人脸识别，默认关闭*/
    boolean mFaceDetect                 = false;
    /* 断线重连尝试的次数 */
    int mConnectRetryCount              = 3;
    /* 断线重连尝试的间隔，单位秒 */
    int mConnectRetryInterval           = 3;
    /* 是否使用前置摄像头，默认true*/
    boolean mFrontCamera                = true;
    /* 是否打开噪声抑制，当环境噪声较大时打开此开关*/
    boolean mEnableANS                  = false;
    /* 是否开启网络自适应码率调整*/
    boolean mAutoAdjustBitrate          = true;       
    /* 是否开启网络自适应分辨率调整*/     
    boolean mAutoAdjustResolution       = true;
    /* 手机的偏移角度 */
    int mHomeOrientation                = 0; // 取值 0：down， 1：right， 2：up， 3：left
    /* 推图片，用于占位*/
    Bitmap mPauseImg                    = null;
    /*暂停推流图片的最多推流时间，单位 s*/        
    int mPauseTime                      = 300;
    /*暂停推流图片的帧率， 单位 FPS*/
    int mPauseFps                       = 10;
    /*是否暂停推视频*/
    boolean mMuteVideo                  = false;
    /*是否静音*/
    boolean mMuteAudio                  = false;
    /*设置静画画面图片*/
    Bitmap mMuteVideoImg                = null;
    /*仅仅暂停推视频流还是音视频同时暂停 true推视频流 false 音视频同时暂停*/
    boolean mPauseMute                  = true;
    /*推流类型RTMP VOD   RTMP表示推流为纯rtmp直播  VOD表示推流为轻直播*/
    int mPushType                       = 0;
    /*是否推直播标题图*/
    boolean mStreamTitleImg             = false;
    /*标题图片宽度*/
    int mStreamTitleImgWidth            = 0;
    /*标题图片高度*/
    int mStreamTitleImgHeight           = 0;


    /*水印是一张图*/
    Bitmap mWaterMarkImg                = null;
    /*水印在最终推流画面中的 x 坐标*/
    float mWatermarkX                   = 0.8f;
    /*水印在最终推流画面中的 y 坐标*/
    float mWatermarkY                   = 0.8f;
    /*水印图片的宽度，在最终输出流中的宽度，取值为推流宽度的比例*/
    float mWatermarkWidth               = 0.15f; 
    /* 是否开启自动对焦 */
    boolean mAutoFocus                  = false;
    /* 是否开启手动对焦 */
    boolean mTouchFocus                 = false;
    /* 是否显示人脸轮廓，默认不显示*/
    boolean mShowFacePoints             = false;
    /*点声音与混合音频的时间差，单位 ms.负数表示混合音频先于点声音 正数 表示点声音先于混合声音*/
    int mBGMMixOffset                   = 0;
    /*是否开启手绘开关*/
    boolean mHandDraw                   = false;
    /*手绘颜色 rgba*/
    float mHandDrawColor[]              = {0.3f,0.5f,0.8f, 0.7f};
    /*手绘笔半径*/
    int mHandDrawRadius                 = 5;
    /*手绘类型： 0表示选中绘制   1表示多次性绘制*/
    int mHandDrawType                   = 0;

    /* 是否开启双路录制模式 */
    boolean mDoubleRecordMode           = false;
    /* 双路录制模式时录制分辨率的宽度 */
    int mDoubleRecordWidth              = 960; // default is 960
    /* 双路录制模式时录制分辨率的高度 */
    int mDoubleRecordHeight             = 540; // default is 540

    /* 设置HLS切片文件保存 */
    int mSetHlsSaveFile                 = 0;

    /*横竖屏*/
    int mScreenOritation                = 1;

    /*p2p视频编码的宽*/
    int mP2pVideoWidth                  = 540;
    /*p2p视频编码的高*/
    int mP2pVideoHeight                 = 960;
    /*p2p视频编码的码率*/
    int mP2pBitrate                     = 300;
    /*p2p视频编码的色域（rgba8888,rgba565）*/
    int mP2pColorFormat                 = 3;

    public void setCustomModeType(int type){
        mCustomModeType = type;
    }

    public void setPushType(int type){
        mPushType = type;
    }

    public void setBGMMixOffset(int offset){
        mBGMMixOffset = offset;
    }

    public void setANS(boolean is_ANS){
        mEnableANS = is_ANS;
    }
    
    /*默认最低码率*/
    public static final int DEFAULT_MIN_VIDEO_BITRATE       = 800;
    /*默认最高码率*/
    public static final int DEFAULT_MAX_VIDEO_BITRATE       = 1200;

    public AVEMLivePushConfig() {
    }

    /**
     * 设置自适应分辨率
     *
     * @param isAutoResolution 是否开启自适应分辨率
     */
    public void setAutoAdjustResolution(boolean isAutoResolution){
        mAutoAdjustResolution = isAutoResolution;
    }

    /**
     * 设置自适应码率
     * @param isAutoBitrate 是否开启自适应码率，默认为true
     */
    public void setAutoAdjustBitrate(boolean isAutoBitrate){
        mAutoAdjustBitrate = isAutoBitrate;
    }

    /**
     * 设置最大码率
     *
     * @param maxVideoBitrate
     *            最大码率（kbps）
     */
    public void setMaxVideoBitrate(int maxVideoBitrate) {
        mMaxVideoBitrate = maxVideoBitrate;
    }

    /**
     * 设置最小码率
     *
     * @param minVideoBitrate
     *            最小码率（kbps）
     */
    public void setMinVideoBitrate(int minVideoBitrate) {
        mMinVideoBitrate = minVideoBitrate;
    }

    /**
     * 设置磨皮效果
     *
     * @param beautyLevel 美白等级，取值0 ～ 9，0表示关闭美白。取值越大，效果越明显
     * @param whiteningLevel 红润等级，取值0 ～ 9，0表示关闭红润。取值越大，效果越明显
     */
    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        mBeautyLevel = beautyLevel;
        mWhiteningLevel = whiteningLevel;
    }

    /**
     * 设置大眼和瘦脸，请在设置时开启人脸识别
     *
     * @param enlargeEyeLevel 大眼等级，取值0 ～ 9，0表示关闭大眼
     * @param shrinkFaceLevel 瘦脸等级，取值0 ～ 9，0表示关闭瘦脸
     */
    public void setFaceBeauty(int enlargeEyeLevel, int shrinkFaceLevel) {
        mEnlargeEyeLevel = enlargeEyeLevel;
        mShrinkFaceLevel = shrinkFaceLevel;
    }

    /**
     * 开启人脸识别，默认关闭人脸识别
     *
     * @param enableFaceDetect 是否开启人脸识别
     */
    public void enableFaceDetect(boolean enableFaceDetect) {
        mFaceDetect = enableFaceDetect;
    }

    /**
     * 设置是否使用前置摄像头
     *
     * @param isFront 是否为前置摄像头，true为前置摄像头，false为后置摄像头
     */
    public void setFrontCamera(boolean isFront) {
        mFrontCamera = isFront;
    }

    /**
     * 断线重连尝试的次数
     *
     * @param count
     *            &gt;= 1;
     */
    public void setConnectRetryCount(int count) {
        mConnectRetryCount = count;
    }

    /**
     * 断线重连尝试的间隔，单位秒
     *
     * @param duration
     *            &gt;= 1;
     */
    public void setConnectRetryInterval(int duration) {
        mConnectRetryInterval = duration;
    }

    /**
     * 设置启用手动聚焦
     *
     * @param enable
     */
    public void setTouchFocus(boolean enable) {
        mTouchFocus = enable;
    }

    /**
     * 设置水印图片
     *
     * @param watermark
     *            水印图片。设置为null可以去掉水印；
     * @param x
     *            水印坐标，取值范围0 ~ 1； (水印左上角在推流画面中的坐标)
     * @param y
     *            水印坐标，取值范围0 ~ 1； （水印左上角在推流画面中的坐标水印）
     * @param width
     *            水印在最终显示画面上的宽度，取值为推流宽度的比例
     */
    public void setWatermark(Bitmap watermark, float x, float y, float width) {
        mWaterMarkImg = watermark;
        mWatermarkX = x;
        mWatermarkY = y;
        mWatermarkWidth = width;
    }

    /**
     * 后台切前台后，预览画面的朝向
     *
     * @param orientation 取值 0：down， 1：right， 2：up， 3：left
     */
    public void setHomeOrientation(int orientation) {
        mHomeOrientation = orientation;
    }

    /**
     * 设置是否暂停推视频
     *
     * @param enable true表示暂停
     * @param mute_img 暂停推视频的图片
     */
    public void setMuteVideo(boolean enable, Bitmap mute_img) {
        mMuteVideo = enable;
        mMuteVideoImg = mute_img;
    }

    /**
     * 设置静音关闭和打开
     *
     * @param enable true表示静音
     */
    public void setMuteAudio(boolean enable) {
        mMuteAudio = enable;
    }

    /**
     * 直播页替换自己的加工函数
     * @param libName
     * @param funcName
     */
    public void setCustomVideoPreProcessLibrary(String libName, String funcName) {
        mVideoPreProcessLibrary = libName;
        mVideoPreProcessFuncName = funcName;
    }

    /**
     * 设置手动聚焦的开启和关闭
     *
     * 注意：不能和 {@link #enableAutoFocus(boolean)} 一起使用
     *
     * @param enable true表示开启手动聚焦
     */
    public void enableTouchFocus(boolean enable){
        mTouchFocus = enable;
    }

    /**
     * 设置自动聚焦的开启和关闭
     *
     * 注意：不能和 {@link #enableTouchFocus(boolean)} 一起使用
     *
     * @param enable true表示开启自动聚焦
     */
    public void enableAutoFocus(boolean enable){
        mAutoFocus = enable;
    }

    /**
     * 直播页替换自己的音频处理函数
     * @param libName
     * @param funcName
     */
    public void setCustomAudioPreProcessLibrary(String libName, String funcName) {
        mAudioPreProcessLibrary = libName;
        mAudioPreProcessFuncName = funcName;
    }

    /**
     * 设置暂停推视频推流图片相关配置
     *
     * @param maxTime 传准备推流图片的最大推流时间 单位 s
     * @param frameRate 传准备推流图片的帧率
     */
    public void setPauseImg(int maxTime, int frameRate) {
        mPauseTime = maxTime;
        mPauseFps = frameRate;
    }

    /**
     * 设置暂停推视频推流图片相关配置
     *
     * @param mute_img {@link Bitmap}
     */
    public void setPauseImg(Bitmap mute_img) {
        mPauseImg = mute_img;
    }

    /**
     * 设置仅仅暂停推视频流还是音视频同时暂停
     *
     * @param video true仅仅暂停推视频流  false音视频同时暂停
     */
    public void setPauseMute(boolean video) {
        mPauseMute = video;
    }

    /**
     * 设置p2p推流的图像编码宽/高参数
     *
     * @param width 图像宽度{@link Integer}
     * @param height 图像高度{@link Integer}
     * @param bitrate 图像码率{@link Integer}
     */
    public void setP2pEncodeParam(int width, int height, int bitrate) {
        mP2pVideoWidth = width;
        mP2pVideoHeight = height;
        mP2pBitrate = bitrate;
    }

    /**
     * 将p2p推流图像色域切换为rgba565
     * 不调用时默认为rgba8888
     */
    public void changeP2pVideoColorSpace() {
        mP2pColorFormat = 1;
    }

    /**
     * 在have_img为true的时候才设置了标题图片宽度和高度，
     * 否则，如果设置了have_img为false
     * 请不要设置标题图片的宽度和高度，保持初始默认值0就行
     *
     * @param have_img 是否推直播标题图
     * @param width 标题图宽度
     * @param height 标题图高度
     */
    public void setPushStreamTitleImg(boolean have_img, int width, int height) {
        mStreamTitleImgHeight = height;
        mStreamTitleImgWidth = width;
        mStreamTitleImg = have_img;
    }

    /**
     * 是否开启手绘功能
     *
     * @param enable
     */
    public void enableHandDraw(boolean enable){
        mHandDraw = enable;
    }

    /**
     * 设置HLS切片文件保存
     * @param enable 0 表示默认
     */
    public void setHlsSaveFile(int enable){
        mSetHlsSaveFile = enable;
    }

    /**
     * 设置手绘笔属性
     *
     * @param color rgba，长度必须为4
     * @param radius 必须大于0
     * @param type type=0表示，每次画涂鸦的时候只能在一笔内修改颜色和大小，
     *             type=1表示，上次绘制的属性会影响下次
     * @return 参数是否有效并已设置
     */
    public boolean setHandDrawType(float[] color, int radius, int type){
        if(color.length == 4 && radius > 0) {
            mHandDrawColor = color.clone();
            mHandDrawRadius = radius;
            mHandDrawType = type;
            return true;
        }
        return false;
    }


    /**
     * 显示实时人脸轮廓
     * @param enableShowFacePoints
     */
    public void enableShowFacePoints(boolean enableShowFacePoints){
        mShowFacePoints = enableShowFacePoints;
    }

    /**
     * 是否开启双路录制模式
     * @param enableDoubleRecordMode
     * @param doubleRecordResolutionWidth 录制宽度，向上取整到16的倍数
     * @param doubleRecordResolutionHeight 录制高度，向上取整到16的倍数
     */
    public void enableDoubleRecordMode(boolean enableDoubleRecordMode, int doubleRecordResolutionWidth, int doubleRecordResolutionHeight){

        mDoubleRecordMode = enableDoubleRecordMode;

        // 编码要求必须是16对齐
        doubleRecordResolutionWidth += 0xf;
        doubleRecordResolutionWidth = (doubleRecordResolutionWidth >> 4) << 4;
        mDoubleRecordWidth = doubleRecordResolutionWidth;

        doubleRecordResolutionHeight += 0xf;
        doubleRecordResolutionHeight = (doubleRecordResolutionHeight >> 4) << 4;
        mDoubleRecordHeight = doubleRecordResolutionHeight;
    }

    public void setScreenOritation(int orientation) {
        mScreenOritation = orientation;
    }
}
