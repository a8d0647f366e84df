package com.elveza.android.util;

import android.content.Context;

import java.util.List;

/**
 * 
 *          显示帮助类
 * 
 */
public class DisplayUtil2
{
    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * 
     * @param dipValue dip值
     * @return 转换后的px值
     */
    public static int dipToPx(float dipValue)
    {
        // Uses the context held by AppContext, so that context must be set before any call.
        return dipToPx(AppContext.getContext(), dipValue);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * 
     * @param context 上下文
     * @param dipValue dip值
     * @return 转换后的px值
     */
    public static int dipToPx(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative values. For
        // example, 3 dp at density 1.5 is 4.5, which becomes 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     * 
     * @param pxValue 像素大小
     * @return dip dip或dp值
     */
    public static float pxToDip(int pxValue)
    {
        return pxToDip(AppContext.getContext(), pxValue);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     * 
     * @param context 上下文
     * @param pxValue 像素大小
     * @return dip dip或dp值
     */
    public static float pxToDip(Context context, int pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // There is no rounding here, so the result can be fractional.
        return pxValue / scale;
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     * 
     * @param pxValue 像素大小
     * @return sp sp值
     */
    public static float pxToSp(float pxValue)
    {
        return pxToSp(AppContext.getContext(), pxValue);
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     * 
     * @param context 上下文
     * @param pxValue 像素大小
     * @return sp sp值
     */
    public static float pxToSp(Context context, float pxValue)
    {
        // scaledDensity includes the user's font-size setting, so the sp result follows that
        // setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     * 
     * @param spValue sp值
     * @return px值
     */
    public static float spToPx(float spValue)
    {
        return spToPx(AppContext.getContext(), spValue);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     * 
     * @param context 上下文
     * @param spValue sp值
     * @return px值
     */
    public static float spToPx(Context context, float spValue)
    {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取屏幕高度
     * 
     * @return 屏幕高度
     */
    public static int getScreenHeight()
    {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     * 
     * @return 屏幕宽度
     */
    public static int getScreenWidth()
    {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取字体推荐大小
     * 
     * @param itemList 需要比较的字符串列表
     * @param defaultFontSize 默认字体大小
     * @return 字体推荐大小
     */
    public static float getFitTextSize(List<String> itemList, float defaultFontSize)
    {
        // A null or empty list leaves the default unchanged.
        if (itemList == null)
        {
            return defaultFontSize;
        }
        int itemLength = itemList.size();
        if (itemLength == 0)
        {
            return defaultFontSize;
        }
        int maxLetterCount = 0;
        for (int i = 0; i < itemLength; i++)
        {
            String itemString = itemList.get(i);
            if (itemString != null)
            {
                int letterCount = 0;
                char[] items = itemString.toCharArray();
                for (int j = 0; j < items.length; j++)
                {
                    // Characters strictly between the two bounds count as 3 units. All other
                    // characters count as 2.
                    if (items[j] > 0x4e00 && items[j] < 0x9fbb)
                    {
                        letterCount += 3;
                    }
                    else
                    {
                        letterCount += 2;
                    }
                }
                // Only the widest string, in weighted units, drives the size.
                if (maxLetterCount <= letterCount)
                {
                    maxLetterCount = letterCount;
                }
            }
        }

        // Reached when every entry is null or empty.
        if (maxLetterCount == 0)
        {
            return defaultFontSize;
        }

        int screenWidth = getScreenWidth();
        // Example: width 1080, widest string 20 units and 4 items gives 3240 / 100 = 32.4. The
        // default remains the upper cap.
        float fitTextSize = screenWidth * 3.0f / ((maxLetterCount + 5) * itemLength);

        if (fitTextSize < defaultFontSize)
        {
            return fitTextSize;
        }
        else
        {
            return defaultFontSize;
        }
    }

}
