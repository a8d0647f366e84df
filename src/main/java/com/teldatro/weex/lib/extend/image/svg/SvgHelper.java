/*
 * Entry point for SVG display. A static block probes once for the androidsvg SVG class and records
 * the result. isSvgUrl picks SVG URLs by suffix, and showSvg creates a SvgDelegate by class name
 * on first use, then calls its showSvgImage through reflection.
 */
package com.teldatro.weex.lib.extend.image.svg;

import android.text.TextUtils;
import android.widget.ImageView;

import com.teldatro.weex.lib.api.util.FundLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * @program: Svg图片帮助类
 *
 */
public class SvgHelper
{
    private static final String svgClassName = "com.caverock.androidsvg.SVG";
    private static final String delegateClassName = "com.teldatro.weex.lib.extend.image.svg.SvgDelegate";
    private static final String showMethodName = "showSvgImage";

    private static boolean svgAvailable;
    private static Object delegate;
    static
    {
        try
        {
            Class.forName(svgClassName);
            // Reached only when the class loads; otherwise svgAvailable keeps its default of
            // false.
            svgAvailable = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FundLog.d("androidsvg not implemented");
        }
    }

    public static boolean isSvgUrl(String imgUrl)
    {
        if(TextUtils.isEmpty(imgUrl))
        {
            return false;
        }
        // This is a case-sensitive suffix match: "a.svg" counts as SVG, but "a.SVG" and
        // "a.svg?x=1" do not.
        return imgUrl.endsWith(".svg");
    }

    public static boolean isSvgAvailable()
    {
        return svgAvailable;
    }

    public static void showSvg(ImageView imageView, String svgUrl)
    {
        try
        {
            // The delegate is built once and reused. Any failure here or in the call is printed,
            // and the image is simply not shown.
            if(delegate == null)
            {
                Class cls = Class.forName(delegateClassName);
                Constructor constructor = cls.getDeclaredConstructor();
                delegate = constructor.newInstance();
            }

            Class<?> clazz =  delegate.getClass();
            Method showMethod = clazz.getDeclaredMethod("showSvgImage", ImageView.class, String.class);
            showMethod.invoke(delegate, imageView, svgUrl);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
