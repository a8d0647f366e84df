/*
 * Wraps one ARGB color integer as a graph property and shares a table of colors to pick from, with
 * two named picks and a default instance.
 */
package com.elveza.android.drawing.drawable.graph.property;

/**
 * Used to provide the color set for a graph component.
 */
public class ColorPalette extends GraphProperty<Integer> {
    /**
     * 定义相关颜色
     */
    public static final int colorTable[][] = {
            {0xffff9500, 0xffffd200, 0xff4cd900, 0xff6de0ff, 0xff007aff},
            {0xffff2d3c, 0xfff677fe, 0xff995200, 0xff8659f7, 0xff0064cf},
            {0xff009fb8, 0xff009e4a, 0xffe6b800, 0xfff06a31, 0xffd42111},
            {0xff000000, 0xff3d3d3d, 0xff7a7a7a, 0xff8f8f8f, 0xffb8b8b8},

            {0xffcccccc, 0xffffffff}
    };

    /**
     * Static fields initialize from top to bottom, so defaultColor must stay below colorTable and
     * defaultInstance below defaultColor, or initialization would see an unset value.
     */
    public static final int defaultColor = colorTable[0][0];

    public static final int altColor = colorTable[3][2];

    public ColorPalette(Integer value) {
        super(value);
    }

    public static final ColorPalette defaultInstance = new ColorPalette(defaultColor);
}
