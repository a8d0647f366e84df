/*
 * Prepares K-line data for native indicator routines from the emana library and exposes those
 * routines, loading the library when the class is initialised. toIntMatrixTail copies at most
 * MAX_BARS rows ending before a given index into an int matrix. getPriceUnit derives a price step
 * from SCALE and the decimal count.
 */
package com.elveza.android.kline;

/**
 * K线指标计算, 本地方法由 emana 库提供
 */
public class DKIndex {

    /**
     * 价格放大倍数
     */
    public static int SCALE = 10000;

    static {
        // Runs once on first use of the class, before any native method can be called; if the
        // library is missing, this throws UnsatisfiedLinkError.
        System.loadLibrary("emana");
    }

    public static int MAX_BARS = 768;

    /**
     * 转成int矩阵
     * @param kline K线数据, 每行至少 8 列
     * @param index 截取的结束下标, 仅在 kline.length >= MAX_BARS 时生效
     * @return int[][]
     */
    public static int[][] toIntMatrixTail(long[][] kline, int index) {

        int start = 0;//kline数组裁剪的起点

        int length = kline.length;
        if (kline.length >= MAX_BARS) {
            length = MAX_BARS;
            // Example: with 1000 rows and index 900, start is 132 and rows 132 to 899 are copied.
            // With index 500, start is 0 and rows 0 to 767 are copied. Shorter inputs are copied
            // whole and index is ignored.
            start = Math.max(0, index - length);
        }

        int[][] intKline = new int[length][];

        for (int i = 0; i < intKline.length; i++) {
            // Each row keeps its source width, but only columns 0 to 7 are filled; any later
            // columns stay 0, and each value is cast down to int.
            intKline[i] = new int[kline[start + i].length];

            intKline[i][0] = (int) kline[start + i][0];
            intKline[i][1] = (int) kline[start + i][1];
            intKline[i][2] = (int) kline[start + i][2];
            intKline[i][3] = (int) kline[start + i][3];
            intKline[i][4] = (int) kline[start + i][4];
            intKline[i][5] = (int) kline[start + i][5];
            intKline[i][6] = (int) kline[start + i][6];
            intKline[i][7] = (int) kline[start + i][7];
        }
        return intKline;
    }

    /**
     * 根据市场代码和小数位数计算价格单位
     * @param marketCode  市场代码
     * @param  decimal  小数位数
     * @return priceUnit 价格单位, 至少为 1
     */
    public static int getPriceUnit(int marketCode, int decimal) {

        int dx = 1;
        if (marketCode >= 100 && marketCode <= 123) {
            if (decimal < 4) {
                for (int i = decimal; i < 4; i++) {
                    dx = dx * 10;
                }
            }
        }
        // Example: market 110 with 2 decimals multiplies dx twice to 100, giving 10000 / 100 =
        // 100. Four or more decimals, or a market outside 100 to 123, give SCALE itself. A
        // negative decimal can push the quotient to 0, which max lifts to 1.
        return Math.max(DKIndex.SCALE / dx, 1);
    }

    // 以下为本地方法

    public native static int testMemFunc1(int code, int[][] kline, int[][] memory);

    public native static int computeDKData(int klineWithExtraBar, int[][] count, int[][] start, String unitPrice, int memory, int order, boolean returnValues, boolean returnMessage);

    public native static int computeDKDataNew2(int length, int[][] startid, int[][] count, String priceUnit, int unitPrice, int index, boolean option, boolean option1, int option2);

    public native static String computeDKMsg(int dkid, int baseCount, int[][] startid, int[][] count, String priceUnit, int unitPrice, int index, boolean option, boolean option1);

    public native static String computeDKMsgNew2(int length, int baseCount, int[][] startid, int[][] count, String priceUnit, int unitPrice, int index, boolean option, boolean option1, int option2);

    public native static int GenerateSHLDXFX(int dataCount, int[][] nType, float[][] dxinOut, String tOut, int order, int dkid, int updateOut);

    public native static int generateZJLDXFX(int dataCount, int[][] nType, float[][] dxinOut, String tOut, int order, int dkid, int updateOut);

}
