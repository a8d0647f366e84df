/*
 * Contract for picking images: chooseImage opens a picker with the request's options and keeps the
 * listener, and the outcome is later pushed back in through onChooseImageFinish or
 * onChooseImageCancel, which pass it on to that listener.
 */
package com.teldatro.weex.lib.extend.image.adapter;

import android.content.Context;

import com.teldatro.weex.lib.bean.image.ChooseImageItem;
import com.teldatro.weex.lib.bean.image.ReqImgChoose;
import com.teldatro.weex.lib.extend.IFundBaseAdapter;

import java.util.ArrayList;

/**
 * @program: 选择图片适配器
 */
public interface IChooseImageAdapter extends IFundBaseAdapter
{

    /**
     * 选择图片
     * @param context
     * @param reqChoose 请求参数
     */
    void chooseImage(Context context, ReqImgChoose reqChoose, ChooseImageListener listener);
    void onChooseImageFinish(ArrayList<ChooseImageItem> images);//图片选择完成
    void onChooseImageCancel();//图片选择取消

    interface ChooseImageListener
    {
        void onChooseImageCancel();
        void onChooseImageResult(ArrayList<ChooseImageItem> images);
    }

}
