/*
 * Defines the catalogue of alert message types as numeric codes paired with Chinese labels, plus
 * one setting entry per type with an on/off switch and a level2 flag. Static tables translate in
 * each direction: code to label, label back to code, code to display color, and either form to
 * whether the type is level2. PKYDQuoteData extends this class and reads its label, color and
 * payload format through getMsgType(). A new type must therefore be added to every switch here and
 * to PKYDQuoteData.getMsgContent before it displays fully. Equality rests on the code alone, so
 * lists of settings and quotes match entries by type.
 */
package com.elveza.android.stocktable.bean;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

import java.io.Serializable;

public class PKYDSettingItem implements Serializable {

    /**
     * Numeric code shared by every static lookup below; the codes handled are the powers of two
     * from 1 to 512 and selected values from 8193 to 8216.
     */
    private long msgType;
    /**
     * New entries start switched on.
     */
    private boolean isOn = true;
    /**
     * Stored only through setLevel2; this class does not derive it from msgType, so it can
     * disagree with isLevel2(getMsgType()) unless the caller sets it to match.
     */
    private boolean isLevel2 = false;

    /**
     * Each label is both display text and a case key in getMsgTypeByMsg and isLevel2(String), so
     * labels must stay distinct: two equal constants would be duplicate case labels and fail to
     * compile.
     */
    public static final String MSG_DJBD = "顶级买单";
    public static final String MSG_DJSD = "顶级卖单";
    public static final String MSG_FZTB = "封涨停板";
    public static final String MSG_FDTB = "封跌停板";
    public static final String MSG_DKZTB = "打开涨停";
    public static final String MSG_DKDTB = "打开跌停";
    public static final String MSG_YDBP = "有大买盘";
    public static final String MSG_YDSP = "有大卖盘";
    public static final String MSG_JGBD = "机构买单";
    public static final String MSG_JGSD = "机构卖单";
    public static final String MSG_DBMR = "大笔买入";
    public static final String MSG_DBMC = "大笔卖出";
    public static final String MSG_TLJB = "拖拉机买";
    public static final String MSG_TLJS = "拖拉机卖";
    public static final String MSG_HJFS = "火箭发射";
    public static final String MSG_KSFT = "快速反弹";
    public static final String MSG_GTTS = "高台跳水";
    public static final String MSG_JSXD = "加速下跌";
    public static final String MSG_MRCD = "买入撤单";
    public static final String MSG_MCCD = "卖出撤单";
    public static final String MSG_DFSZ = "大幅上涨";
    public static final String MSG_DFXD = "大幅下跌";
    public static final String MSG_GK5R = "高开5日线";
    public static final String MSG_DK5R = "低开5日线";
    public static final String MSG_XSQK = "向上缺口";
    public static final String MSG_XXQK = "向下缺口";
    public static final String MSG_60RXG = "60日新高";
    public static final String MSG_60RXD = "60日新低";
    public static final String MSG_JJSZ = "竞价上涨";
    public static final String MSG_JJXD = "竞价下跌";

    /**
     * Stays 0 until setMsgType is called; 0 matches no case anywhere, giving the dash label,
     * equal_white, not level2, and a dash payload in PKYDQuoteData.
     */
    public long getMsgType() {
        return msgType;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public boolean isLevel2() {
        return isLevel2;
    }

    public void setLevel2(boolean level2) {
        isLevel2 = level2;
    }

    @Override
    public boolean equals(Object obj) {
        // Only msgType is compared, so isOn and isLevel2 are ignored; because instanceof accepts
        // subclasses, a PKYDQuoteData equals a plain setting item with the same code.
        if (obj instanceof PKYDSettingItem && ((PKYDSettingItem) obj).getMsgType() == this.msgType) {
            return true;
        }
        return false;
    }


    /**
     * Each code in this switch is paired with one of up_red, down_green or pkyd_yellow; any other
     * code, including 0 for an unset item, falls through to equal_white.
     */
    public static int getColorByMsgType(long msgType) {
        // The long is narrowed to int before matching, so 4294967297 (2^32 + 1) is treated as 1;
        // the other switches on msgType narrow the same way.
        switch ((int) msgType) {
            case 1:
                return ColorUtil.getColor(R.color.up_red);
            case 2:
                return ColorUtil.getColor(R.color.down_green);
            case 4:
                return ColorUtil.getColor(R.color.up_red);
            case 8:
                return ColorUtil.getColor(R.color.down_green);
            case 16:
                return ColorUtil.getColor(R.color.up_red);
            case 32:
                return ColorUtil.getColor(R.color.down_green);
            case 64:
                return ColorUtil.getColor(R.color.pkyd_yellow);
            case 128:
                return ColorUtil.getColor(R.color.pkyd_yellow);
            case 256:
                return ColorUtil.getColor(R.color.up_red);
            case 512:
                return ColorUtil.getColor(R.color.down_green);
            case 8193:
                return ColorUtil.getColor(R.color.up_red);
            case 8194:
                return ColorUtil.getColor(R.color.down_green);
            case 8195:
                return ColorUtil.getColor(R.color.up_red);
            case 8196:
                return ColorUtil.getColor(R.color.down_green);
            case 8201:
                return ColorUtil.getColor(R.color.up_red);
            case 8202:
                return ColorUtil.getColor(R.color.up_red);
            case 8203:
                return ColorUtil.getColor(R.color.down_green);
            case 8204:
                return ColorUtil.getColor(R.color.down_green);
            case 8205:
                return ColorUtil.getColor(R.color.pkyd_yellow);
            case 8206:
                return ColorUtil.getColor(R.color.pkyd_yellow);
            case 8215:
                return ColorUtil.getColor(R.color.up_red);
            case 8216:
                return ColorUtil.getColor(R.color.down_green);
            case 8209:
                return ColorUtil.getColor(R.color.up_red);
            case 8210:
                return ColorUtil.getColor(R.color.down_green);
            case 8211:
                return ColorUtil.getColor(R.color.up_red);
            case 8212:
                return ColorUtil.getColor(R.color.down_green);
            case 8213:
                return ColorUtil.getColor(R.color.up_red);
            case 8214:
                return ColorUtil.getColor(R.color.down_green);
            case 8207:
                return ColorUtil.getColor(R.color.up_red);
            case 8208:
                return ColorUtil.getColor(R.color.down_green);
        }
        return ColorUtil.getColor(R.color.equal_white);
    }

    /**
     * Unknown codes give the dash rather than null, so display code can show the result directly.
     */
    public static String getMsgByMsgType(long msgType) {
        switch ((int) msgType) {
            case 1:
                return MSG_DJBD;
            case 2:
                return MSG_DJSD;
            case 4:
                return MSG_FZTB;
            case 8:
                return MSG_FDTB;
            case 16:
                return MSG_DKZTB;
            case 32:
                return MSG_DKDTB;
            case 64:
                return MSG_YDBP;
            case 128:
                return MSG_YDSP;
            case 256:
                return MSG_JGBD;
            case 512:
                return MSG_JGSD;
            case 8193:
                return MSG_DBMR;
            case 8194:
                return MSG_DBMC;
            case 8195:
                return MSG_TLJB;
            case 8196:
                return MSG_TLJS;
            case 8201:
                return MSG_HJFS;
            case 8202:
                return MSG_KSFT;
            case 8203:
                return MSG_GTTS;
            case 8204:
                return MSG_JSXD;
            case 8205:
                return MSG_MRCD;
            case 8206:
                return MSG_MCCD;
            case 8215:
                return MSG_DFSZ;
            case 8216:
                return MSG_DFXD;
            case 8209:
                return MSG_GK5R;
            case 8210:
                return MSG_DK5R;
            case 8211:
                return MSG_XSQK;
            case 8212:
                return MSG_XXQK;
            case 8213:
                return MSG_60RXG;
            case 8214:
                return MSG_60RXD;
            case 8207:
                return MSG_JJSZ;
            case 8208:
                return MSG_JJXD;
        }
        return NumberFormatUtil.DASH;
    }

    /**
     * Reverse of getMsgByMsgType for every listed label, so a known code survives the round trip:
     * 8195 gives its label, and that label gives back 8195.
     */
    public static long getMsgTypeByMsg(String msg) {
        // A switch on a String calls hashCode on it, so a null msg throws NullPointerException
        // here.
        switch (msg) {
            case MSG_DJBD:
                return 1L;
            case MSG_DJSD:
                return 2L;
            case MSG_FZTB:
                return 4L;
            case MSG_FDTB:
                return 8L;
            case MSG_DKZTB:
                return 16L;
            case MSG_DKDTB:
                return 32L;
            case MSG_YDBP:
                return 64L;
            case MSG_YDSP:
                return 128L;
            case MSG_JGBD:
                return 256L;
            case MSG_JGSD:
                return 512L;
            case MSG_DBMR:
                return 8193L;
            case MSG_DBMC:
                return 8194L;
            case MSG_TLJB:
                return 8195L;
            case MSG_TLJS:
                return 8196L;
            case MSG_HJFS:
                return 8201L;
            case MSG_KSFT:
                return 8202L;
            case MSG_GTTS:
                return 8203L;
            case MSG_JSXD:
                return 8204L;
            case MSG_MRCD:
                return 8205L;
            case MSG_MCCD:
                return 8206L;
            case MSG_DFSZ:
                return 8215L;
            case MSG_DFXD:
                return 8216L;
            case MSG_GK5R:
                return 8209L;
            case MSG_DK5R:
                return 8210L;
            case MSG_XSQK:
                return 8211L;
            case MSG_XXQK:
                return 8212L;
            case MSG_60RXG:
                return 8213L;
            case MSG_60RXD:
                return 8214L;
            case MSG_JJSZ:
                return 8207L;
            case MSG_JJXD:
                return 8208L;
        }
        // Any unmatched label returns 1, the same code as MSG_DJBD, so a mistyped label is not
        // detected.
        return 1L;
    }

    /**
     * Flags eight labels as level2, the same eight types as codes 1, 2, 256, 512, 8195, 8196, 8205
     * and 8206 in isLevel2(long); the two methods must be edited together.
     */
    public static boolean isLevel2(String msg) {
        switch (msg) {
            case MSG_DJBD:
            case MSG_DJSD:
            case MSG_JGBD:
            case MSG_JGSD:
            case MSG_TLJB:
            case MSG_TLJS:
            case MSG_MRCD:
            case MSG_MCCD:
                return true;
            case MSG_FZTB:
            case MSG_FDTB:
            case MSG_DKZTB:
            case MSG_DKDTB:
            case MSG_YDBP:
            case MSG_YDSP:
            case MSG_DBMR:
            case MSG_DBMC:
            case MSG_HJFS:
            case MSG_KSFT:
            case MSG_GTTS:
            case MSG_JSXD:
            case MSG_JJSZ:
            case MSG_JJXD:
            case MSG_GK5R:
            case MSG_DK5R:
            case MSG_XSQK:
            case MSG_XXQK:
            case MSG_60RXG:
            case MSG_60RXD:
            case MSG_DFSZ:
            case MSG_DFXD:
                // Listing the known false labels changes nothing at run time, because unknown
                // labels also return false below.
                return false;
        }
        return false;
    }

    /**
     * Code form of isLevel2(String); unknown codes and 0 return false, and the same int narrowing
     * as the other switches applies.
     */
    public static boolean isLevel2(long msgType) {
        switch ((int) msgType) {
            case 1:
            case 2:
            case 256:
            case 512:
            case 8195:
            case 8196:
            case 8205:
            case 8206:
                return true;
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 8193:
            case 8194:
            case 8201:
            case 8202:
            case 8203:
            case 8204:
            case 8207:
            case 8208:
            case 8209:
            case 8210:
            case 8211:
            case 8212:
            case 8213:
            case 8214:
            case 8215:
            case 8216:
                return false;
        }
        return false;
    }

}
