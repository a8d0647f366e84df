/*
 * Abstract base for the drawers of a stock's price header board: subclasses take
 * StockGroupPriceData through setData, expose the strings they show through getData and render
 * them onto a Canvas in paint. reSkin copies the current theme's colours into the protected fields
 * that subclasses and convertColor read, so it has to run before painting or converting, or those
 * fields still hold zero.
 */
package com.elveza.android.stockdetail.view.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.android.util.LogUtils.Logger4;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * 标题价格区域
 */
public abstract class AbsPriceBoardDrawer {
    private static final Logger4 log4j = LoggerFactory.getLogger("AbsPriceBoardDrawer");

    public AbsPriceBoardDrawer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 绘制数据
     */
    public abstract void paint(Canvas canvas);

    /**
     * 设置数据
     */
    public abstract void setData(StockGroupPriceData data);

    /**
     * 返回显示数据目标数组
     */
    public abstract String[] getData();

    /**
     * 返回按钮区域
     */
    public Rect getButtonRect() {
        // Returns a new empty Rect on each call, so a drawer without a button reports no tap area;
        // drawers that draw one override this.
        return new Rect();
    }

    protected int bg_color;
    protected int text_green;
    protected int text_red;
    protected int text_value_color;
    protected int more_text_color;
    protected int more_bg_color;
    protected int text_field_color;
    public boolean needShowAH = false;
    public int ahHegiht;
    protected int h_frame_color;

    /**
     * 皮肤切换
     */
    public void reSkin(SkinTheme newTheme) {
        bg_color = newTheme.getColor(R.color.stock_price_bg_color);
        text_red = newTheme.getColor(R.color.stock_price_text_red);
        text_green = newTheme.getColor(R.color.stock_price_text_green);
        text_value_color = newTheme.getColor(R.color.stock_price_value_color);
        text_field_color = newTheme.getColor(R.color.stock_price_key_color);
        more_bg_color = newTheme.getColor(R.color.stock_price_more_bg_color);
        more_text_color = newTheme.getColor(R.color.stock_price_more_text_color);
        h_frame_color = newTheme.getColor(R.color.stock_price_h_frame_color);
        log4j.info("reSkin the theme normal_text_color===>>>>" + more_bg_color);
    }


    /**
     * 返回Color颜色
     */
    public int convertColor(int color) {
        int res;
        // Maps a quote colour onto the skin: platform red or the current theme's kline_red gives
        // text_red, platform green, 0xff00cc00 or kline_green gives text_green, and any other
        // colour gives text_value_color. The kline colours are read from SkinManager's current
        // theme on every call, while the returned colours come from the last reSkin call, so the
        // two match only when reSkin was given that same theme.
        if (color == Color.RED || color == 0xffff0000
                || color == SkinManager.getCurrentTheme().getColor(R.color.kline_red)) {
            res = text_red;
        } else if (color == 0xff00cc00 || color == Color.GREEN
                || color == SkinManager.getCurrentTheme().getColor(R.color.kline_green)) {
            res = text_green;
        } else {
            res = text_value_color;
        }
        return res;
    }
}
