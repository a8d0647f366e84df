package com.elveza.util.xml.outer;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.eastmoneyforandroidsdk.R;
import com.elveza.android.util.ContextUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;
import com.elveza.util.xml.outer.abh.AbhListParser;
import com.elveza.util.xml.outer.abh.AbhStock;
import com.elveza.util.xml.outer.define.MarketDefine;
import com.elveza.util.xml.outer.define.MarketDefineParser;
import com.elveza.util.xml.outer.info.MarketField;
import com.elveza.util.xml.outer.info.MarketInfo;
import com.elveza.util.xml.outer.info.MarketInfoParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 封装读取xml数据
 */
public class EmOuterXmlManager {

    /**
     * Bundled defaults for each data set; RES_ID1 and RES_ID2 also seed the files-directory copies
     * read by readMarketInfo1/2.
     */
    private static final int RES_ID1 = R.raw.market_info_v2;
    private static final int RES_ID2 = R.raw.markets_define;
    private static final int RES_ID3 = R.raw.abh_list_json;

    /**
     * Names of the copies under getFilesDir(); saveFile writes through openFileOutput into that
     * same directory, so a saved file is what getStream later opens.
     */
    private static final String FILE1_NAME = "market_info_v2";
    private static final String FILE2_NAME = "markets_define";

    /**
     * initMarketInfo1 assigns the list before the map, and the getters treat a null map as "not
     * loaded". Volatile makes a map seen outside the lock fully published.
     */
    private static volatile HashMap<String, MarketInfo> outMarketInfo1;// 存储市场定义信息
    private static volatile List<MarketInfo> outMarketList1;

    /**
     * initMarketInfo2 assigns these as empty containers before the parser fills them, so the null
     * checks in the getters only guard the first load.
     */
    private static HashMap<String, MarketDefine> outMarketInfo2;// 存储市场定义信息
    private static List<MarketDefine> outMarketList2;

    /**
     * Null or empty means "load needed"; readAHBSwitchInfo swaps in a new list rather than
     * changing the one already handed out.
     */
    private static volatile List<AbhStock> AHBSwitchList;

    /**
     * checkStockABHType returns AB, AH or -1; this class never returns UNKONW or ABH.
     */
    public static final int UNKONW = 0;
    public static final int AB = 1;//仅 AB 股
    public static final int AH = 2;//仅 AH 股
    public static final int ABH = 3;//AB 股和 AH 股

    /**
     * 解析xml
     */
    public static final void init(Context context) {
        // The three loads are independent, and each is skipped if its data is already loaded.
        Logger.log(">>>>>", "EmOuterXmlManager:init");
        initMarketInfo1(context);//market_info_v2
        initMarketInfo2(context);//markets_define
        initAHBSwitchInfo(context);//abh_list_json
    }

    /**
     * 获取文件流, 文件不存在时先从资源复制到应用files目录
     */
    private static final InputStream getMarketStream1(Context context) {
        // The directory path ends in a separator because getStream builds the file path as dirPath
        // + fileName.
        return getStream(context.getFilesDir().getAbsolutePath() + File.separator, FILE1_NAME, RES_ID1, context);
    }

    /**
     * 获取文件流, 文件不存在时先从资源复制到应用files目录
     */
    private static final InputStream getMarketStream2(Context context) {
        return getStream(context.getFilesDir().getAbsolutePath() + File.separator, FILE2_NAME, RES_ID2, context);
    }

    /**
     *
     * @param dirPath 文件夹路径
     * @param fileName 要获取的文件
     * @param resId 初始化文件的默认资源
     * @param context 上下文
     */
    private static final InputStream getStream(String dirPath, String fileName, int resId, Context context) {
        // Returns an open stream the caller must close (readFile does), or null when opening or
        // copying fails.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                Logger.log(">>>>>", "EmOuterXmlManager:mkdir");
                dir.mkdir();
            }
            File file = new File(dirPath + fileName);
            // An existing copy wins, so content written by saveFile takes precedence over the
            // bundled resource.
            if (file.exists()) {
                Logger.log(">>>>>", "EmOuterXmlManager:file exists");
                is = new FileInputStream(file);
            } else {
                Logger.log(">>>>>", "EmOuterXmlManager:file dose not exists");
                is = context.getResources().openRawResource(resId);
                fos = new FileOutputStream(dirPath + fileName);
                // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                // 资源流已读完, 改为返回复制好的文件
                is.close();
                is = new FileInputStream(file);
            }
        } catch (Exception e) {
            // A non-null fos means the output file was created, so a partial copy may exist. If
            // fos is null, for example when opening an existing file threw, is was never assigned
            // and the method returns null.
            if (fos != null) {
                // 复制未完成, 删除残留文件, 下次重新复制
                try {
                    is.close();
                } catch (Exception e1) {
                }
                is = null;
                // Removing the partial file makes the next call copy from the resource again
                // instead of returning truncated data.
                new File(dirPath + fileName).delete();
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
        return is;
    }

    /**
     * 保存文件
     *
     * @return 是否保存成功
     */
    public static final boolean saveMarketInfo1(Context context, String content) {
        // Replaces the whole copy; later readMarketInfo1 calls return this content instead of the
        // bundled resource.
        return saveFile(context, FILE1_NAME, content);
    }

    /**
     * 保存文件
     *
     * @return 是否保存成功
     */
    public static final boolean saveMarketInfo2(Context context, String content) {
        return saveFile(context, FILE2_NAME, content);
    }

    /**
     * 保存文件到应用files目录
     */
    private static final boolean saveFile(Context context, String name, String content) {
        // True only after both write and flush succeed; any exception is printed and gives false.
        boolean result = false;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates an existing file rather than appending. getBytes on the next
            // line uses the platform default charset.
            fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 得到定义信息1
     */
    public static final String readMarketInfo1(Context context) {
        // Null when getStream could not supply a stream or the read fails.
        return readFile(getMarketStream1(context));
    }

    /**
     * 得到定义信息2
     */
    public static final String readMarketInfo2(Context context) {
        return readFile(getMarketStream2(context));
    }

    /**
     * 读取文件
     *
     * @param is 文件流
     */
    private static final String readFile(InputStream is) {
        if (is == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int tmp = 0;
            // Reads one byte at a time into memory until -1, so the whole file is held at once.
            while ((tmp = is.read()) != -1) {
                bos.write(tmp);
            }
        } catch (Exception e) {
            // The finally block still closes the stream before this null is returned.
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
            }
        }
        // Decodes the bytes with the platform default charset, matching the encoding saveFile used
        // for writing.
        return bos.toString();
    }

    /**
     * Static synchronized locks the class, so concurrent first callers parse only once; a caller
     * that waited then sees the map set and skips parsing.
     */
    private static final synchronized void initMarketInfo1(Context context) {
        if (outMarketInfo1 == null) {
            InputStream is = context.getResources().openRawResource(RES_ID1);
            if (is != null) {
                HashMap<String, MarketInfo> map = new HashMap<String, MarketInfo>();
                List<MarketInfo> list = new ArrayList<MarketInfo>();
                // Fills local containers, so readers never see a half-parsed map through the
                // fields.
                MarketInfoParser.parse(is, map, list);
                outMarketList1 = list;
                outMarketInfo1 = map;
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static final synchronized void initMarketInfo2(Context context) {
        if (outMarketInfo2 == null) {
            InputStream is = context.getResources().openRawResource(RES_ID2);
            // Unlike initMarketInfo1, the parser fills the published fields directly.
            outMarketInfo2 = new HashMap<String, MarketDefine>();
            outMarketList2 = new ArrayList<MarketDefine>();
            MarketDefineParser.parse(is, outMarketInfo2, outMarketList2);
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    private static final synchronized void initAHBSwitchInfo(Context context) {
        // An empty list also triggers a reload, so if both sources yield nothing, every query
        // rereads them.
        if (null == AHBSwitchList || AHBSwitchList.size() <= 0) {
            readAHBSwitchInfo(context);
        }
    }
    /**
     * Unsynchronized fast path; the result can still be null if reading the fallback resource
     * throws.
     */
    public static final List<AbhStock> getAHBSwitchList(Context context){
        if (null == AHBSwitchList || AHBSwitchList.size() == 0) {
            initAHBSwitchInfo(context);
        }
        return AHBSwitchList;
    }

    /**
     * Reloads unconditionally, picking up a changed preferences value even when a list is already
     * loaded.
     */
    public static final void updateAHBSwitchInfo(Context context) {
        readAHBSwitchInfo(context);
    }


    /**
     * Builds the new list locally, so a list reference handed out earlier by getAHBSwitchList
     * keeps its content; the parsed result then replaces the field rather than filling that old
     * list.
     */
    private static final synchronized void readAHBSwitchInfo(Context context) {

        List<AbhStock> list = null;

        // An absent key gives the empty default, which skips straight to the bundled resource.
        String ahbListString = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getString("ABHList", "");
        if (!TextUtils.isEmpty(ahbListString)) {
            list = AbhListParser.parse(ahbListString);
        }
        // The resource is used when the stored string is missing or parses to nothing.
        if (null == list || list.size() == 0) {
            InputStream is = context.getResources().openRawResource(RES_ID3);
            try {
                list = AbhListParser.parse(inputStreamToString(is, "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A single volatile write publishes the new list; iterations already running over the old
        // list keep using it.
        AHBSwitchList = list;
    }

    /**
     * Joins lines with "\n" and drops the final line terminator, e.g. "a\r\nb\n" becomes "a\nb".
     * It leaves closing the stream to the caller.
     */
    public static String inputStreamToString(InputStream is, String charsetName) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, charsetName));
        String temp;
        boolean firstLine = true;
        while ((temp = br.readLine()) != null) {
            if (!firstLine) {
                sb.append("\n");
            }
            firstLine = false;
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * 返回类型列表
     */
    public static final HashMap<String, MarketInfo> getMarketInfo1(Context context) {
        // Unlocked check; initMarketInfo1 repeats it under the lock, so a racing caller still
        // parses only once.
        if (outMarketInfo1 == null) {
            initMarketInfo1(context);
        }

        return outMarketInfo1;
    }

    /**
     * 返回类型列表
     */
    public static final HashMap<String, MarketDefine> getMarketInfo2(Context context) {
        if (outMarketInfo2 == null) {
            initMarketInfo2(context);
        }
        return outMarketInfo2;
    }

    /**
     * 返回定义列表
     */
    public static final List<MarketInfo> getMarketList1(Context context) {
        if (outMarketList1 == null) {
            initMarketInfo1(context);
        }
        return outMarketList1;
    }

    /**
     * 返回定义列表
     */
    public static final List<MarketDefine> getMarketList2(Context context) {
        if (outMarketList2 == null) {
            initMarketInfo2(context);
        }
        return outMarketList2;
    }

    /**
     * 获取市场名称
     *
     * @param category 市场id
     */
    public static final String getMarketName(Context context, String category) {
        // The map is consulted only for categories not matched by the fixed cases below.
        if (outMarketInfo1 == null) {
            initMarketInfo1(context);
        }

        if (category == null) {
            return null;
        }

        // 特例规则，考虑简单情景
        if ("0".equals(category)) { // 深市
            return "SZ";
        } else if ("1".equals(category)) { // 沪市
            return "SH";
        } else if ("7".equals(category)) {
            return "SF";
        } else if ("8".equals(category)) {
            return "SF";
        } else if ("10".equals(category)) {
            return "SO";
        } else if ("11".equals(category)) {
            return "FO";
        } else if ("90".equals(category)) {
            return "BI";
        }

        MarketInfo info = outMarketInfo1.get(category);
        if (info == null) {
            return "";
        }

        return info.getName() + "|";
    }

    /**
     * 获取小数位
     *
     * @param category 市场id
     * @param field    字段id
     */
    public static final int getDecimal(Context context, String category, String field) {
        if (outMarketInfo1 == null) {
            initMarketInfo1(context);
        }

        if (category == null || field == null) {
            return 0;
        }

        MarketInfo info = outMarketInfo1.get(category);
        if (info == null) {
            return 0;
        }

        // Fields are looked up by field id; a missing field, category or null argument all give 0
        // decimals.
        MarketField data = (MarketField) info.getFields().get(field);
        if (data == null) {
            return 0;
        }

        // A non-numeric decimal string also falls back to 0.
        int i = 0;
        try {
            i = Integer.parseInt(data.decimal);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Check For the Parameter and the List for AB/H/AH Stocks
     *
     * @param code
     * @return true，code不为空，AHBSwitchList不为空 false,AHBSwitchList为空，或者code为空
     */
    private static boolean checkArrayEmpty(String code) {
        // Uses the application-wide context, so the query methods need no Context argument and
        // still trigger the first load.
        initAHBSwitchInfo(ContextUtil.getContext());
        if (AHBSwitchList == null || AHBSwitchList.size() == 0) {
            return false;
        }
        if (code == null || "".equals(code)) {
            return false;
        }
        return true;
    }

    /**
     * 查询H股得到对应的A股
     */
    public static String queryResultAForH(String code) {
        if (checkArrayEmpty(code)) {
            // Linear scan in list order; the first matching entry wins, and "" means no match.
            for (AbhStock stock : AHBSwitchList) {
                if (code.equals(stock.getHCode())) {
                    return stock.getACode();
                }
            }
        }
        return "";
    }

    /**
     * 查询B股得到对应的A股
     */
    public static String queryResultAForB(String code) {
        if (checkArrayEmpty(code)) {
            for (AbhStock stock : AHBSwitchList) {
                if (code.equals(stock.getBCode())) {
                    return stock.getACode();
                }
            }
        }
        return "";
    }

    /**
     * 查询A股得到对应的B股
     */
    public static String queryResultBForA(String code) {
        if (checkArrayEmpty(code)) {
            for (AbhStock stock : AHBSwitchList) {
                if (code.equals(stock.getACode())) {
                    return stock.getBCode();
                }
            }
        }
        return "";
    }

    /**
     * 查询A或者B股得到香港股票。
     */
    public static String queryResultHForAB(String code) {
        if (checkArrayEmpty(code)) {
            for (AbhStock stock : AHBSwitchList) {
                // A code matching either the A or the B side of an entry returns that entry's H
                // code.
                if (code.equals(stock.getACode()) || code.equals(stock.getBCode())) {
                    return stock.getHCode();
                }
            }
        }
        return "";
    }

    /**
     * 检查股票代码属于哪种类型。
     *
     * @return -1,找不到对应的类型<br>
     * AB:1,仅 AB 股 <br>
     * AH:2,仅 AH 股<br>
     */
    public static int checkStockABHType(String code) {
        if (checkArrayEmpty(code)) {
            for (AbhStock stock : AHBSwitchList) {
                // An entry with an empty B code is AH and one with an empty H code is AB. When
                // both are present, the code's own market decides: A-share or HK quote code gives
                // AH, B-share gives AB. If none of these checks matches, the scan continues with
                // later entries.
                if (code.equals(stock.getACode()) || code.equals(stock.getBCode()) || code.equals(stock.getHCode())) {
                    if ("".equals(stock.getBCode())) {
                        return AH;
                    } else if ("".equals(stock.getHCode())) {
                        return AB;
                    } else {
                        if (Stock.isAShare(code)) {
                            return AH;
                        } else if (Stock.isBShare(code)) {
                            return AB;
                        } else if (Stock.isGGHQ(code)) {
                            return AH;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
