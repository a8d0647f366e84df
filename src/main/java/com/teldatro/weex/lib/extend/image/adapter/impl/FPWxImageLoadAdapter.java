/*
 * Weex image loader that sorts each requested URL by kind and hands it to the registered
 * IImageLoadAdapter or to SvgHelper. setImage first drops requests with no view, no layout params,
 * an empty URL or a non-positive size, and may then show a local placeholder. Local static GIF,
 * WebP and other files are loaded at once on the calling thread. SVG and network URLs are wrapped
 * in a Runnable that is posted to the UI thread.
 */
package com.teldatro.weex.lib.extend.image.adapter.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.extend.image.svg.SvgHelper;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.WXEnvironment;

import java.io.File;

/**
 * Weex自定义图片加载器
 *
 */
public class FPWxImageLoadAdapter implements IWXImgLoaderAdapter
{

    @Override
    public void setImage(final String imageUrl, final ImageView view, WXImageQuality quality, WXImageStrategy strategy)
    {
        if(view == null
                || view.getLayoutParams() == null
                || TextUtils.isEmpty(imageUrl))
        {
            return;
        }

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also non-positive, so views sized that way
        // are skipped as well as zero-sized ones.
        if(view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0)//宽高为空内容也为空
        {
            return;
        }

        // Only a placeholder that is a static path is shown, and any other placeholder value is
        // ignored; it is drawn into the same view that the real image request below targets.
        if(strategy != null && !TextUtils.isEmpty(strategy.placeHolder))//加载默认预览图
        {
            if (MiniProgramRegistry.isStaticPath(strategy.placeHolder))
            {
                File placeHolderFile = new File(MiniProgramRegistry.resolveStaticPath(strategy.placeHolder));
                FundRegisterCenter.getImageLoadAdapter().loadLocalImage(WXEnvironment.getApplication(), placeHolderFile, view);
            }
        }

        Runnable runnable;
        if (SvgHelper.isSvgUrl(imageUrl))//加载SVG
        {
            runnable = new Runnable() {
                @Override
                public void run() {
                    loadSvgImage(imageUrl, view);
                }
            };
        }
        else
        {
            // The extension checks are case-sensitive, so a static path ending in ".GIF" is not
            // matched and falls through to loadLocalFile.
            if(MiniProgramRegistry.isStaticPath(imageUrl))//加载本地静态图片
            {
                if (imageUrl.endsWith(".gif"))//加载GIF图片
                {
                    File gifFile = new File(MiniProgramRegistry.resolveStaticPath(imageUrl));
                    FundRegisterCenter.getImageLoadAdapter().loadGif(WXEnvironment.getApplication(), Uri.fromFile(gifFile), view);
                }
                else if(imageUrl.endsWith(".webp"))//加载WebP图片
                {
                    File webPFile = new File(MiniProgramRegistry.resolveStaticPath(imageUrl));
                    FundRegisterCenter.getImageLoadAdapter().loadWebP(WXEnvironment.getApplication(), Uri.fromFile(webPFile), view);
                }
                else
                {
                    loadLocalFile(imageUrl, view);
                }
                // Returning here skips the post below, so runnable is only ever set and posted for
                // the SVG and network cases.
                return;
            }
            else //加载网络图片
            {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        loadObjectImage(imageUrl, view);
                    }
                };
            }
        }

        // Both deferred cases end here, posted to the UI thread with zero delay.
        com.taobao.weex.WXSDKManager.getInstance().postOnUiThread(runnable, 0L);
    }

    /**
     * For the network case, the URL string is passed unchanged as the model to the registered
     * loader, using the application context.
     */
    private void loadObjectImage(Object objImg, ImageView view)
    {
        FundRegisterCenter.getImageLoadAdapter().loadImage(WXEnvironment.getApplication(), objImg, view);
    }

    /**
     * 加载SVG图片
     * @param svgUrl SVG地址(网络或本地)
     * @param view 加载的视图
     */
    private void loadSvgImage(String svgUrl, ImageView view)
    {
        // When the androidsvg class was not found, nothing is drawn and the view keeps whatever it
        // already shows, such as the placeholder.
        if(SvgHelper.isSvgAvailable())
        {
            // Static paths are resolved to a file location first; any other SVG URL goes to
            // SvgHelper as given.
            String showSvgUrl = MiniProgramRegistry.isStaticPath(svgUrl) ? MiniProgramRegistry.resolveStaticPath(svgUrl) : svgUrl;
            SvgHelper.showSvg(view, showSvgUrl);
        }
    }

    /**
     * 加载本地图片
     * @param localUrl 本地路径
     * @param view 加载的视图
     */
    private void loadLocalFile(String localUrl, ImageView view)
    {
        // Resolves the static path to a File and loads it through loadLocalImage, which in
        // GlideImageLoadAdapter sets no placeholder or cache options.
        File localFile = new File(MiniProgramRegistry.resolveStaticPath(localUrl));
        FundRegisterCenter.getImageLoadAdapter().loadLocalImage(WXEnvironment.getApplication(), localFile, view);
    }

    private interface ImageLoadListener
    {
        void loadComplete(Bitmap bitmap);
        void loadError();
    }
}
