/*
 * Serializes a session-level trade request into a TradeRequest2 packet: a common header produced
 * by encodeHeader, followed by a body of branch code, credentials, a check byte, market, dwc and
 * position. The constructor copies every argument into a field and replaces a null phone, notice
 * or password. encodeHeader applies null defaults to the header fields again, regenerates both
 * reserved strings and returns the header as a separate byte array. buildPacket calls encodeHeader
 * first, then writes the body, then logs through logRequest, which joins describe() with the body
 * fields. Because reserved1 and reserved2 are set only inside encodeHeader, describe() shows their
 * initial empty values until a header has been built.
 */
package com.elveza.service.trade.req.session;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.trade.packet.TradeRequest2;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.util.codec.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class BaseRequest
{
    /**
     * getClass() gives the runtime class, so a subclass logs under its own simple name.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Written as the second int of the header, right after type. The only constructor always
     * overwrites this default.
     */
    protected int version = 100208;

    /**
     * Written with writeChar right after version. No constructor argument sets it.
     */
    protected char subType = '1';

    /**
     * Unlike phone, notice and password, the four sysParam fields get no null default in the
     * constructor or in encodeHeader; they reach fillBytes exactly as passed in.
     */
    protected String sysParam1 = "";

    protected String sysParam2 = "";

    protected String sysParam3 = "";

    protected String sysParam4 = "";

    /**
     * Has no initializer. encodeHeader turns a null into "" before writing it.
     */
    protected String userId;

    protected String phone = "";

    protected String notice = "";

    protected String password = "";

    /**
     * sessionId and token are never set by the constructor. They stay "" unless assigned from
     * outside, and encodeHeader null-defaults both.
     */
    protected String sessionId = "";

    protected String token = "";

    protected String md5 = "";

    /**
     * Overwritten on every encodeHeader call, so a value assigned beforehand never reaches the
     * packet.
     */
    protected String reserved1 = "";

    protected String reserved2 = "";

    protected int timeout = 0;

    protected int intReserved = 0;

    /**
     * Used twice: as the TradeRequest2 type in buildPacket and as the first int of the header.
     */
    protected int type = 0x7D2;

    protected String branchCode;

    protected String encPassword;

    protected String comPassword;
    protected String randomCode;

    /**
     * Written as a single raw byte between the random code and the market in the body.
     */
    private byte check;

    private String market;

    private String dwc;

    private int position;

    public BaseRequest(int version, String phone, String notice, String sysparam1, String sysparam2, String sysparam3, String sysparam4, String userId, String password, String md5, int timeout,
            String branchCode, String encPassword, String comPassword, String randomCode, byte check, String market, String dwc, int position)
    {
        super();
        this.version = version;
        this.phone = phone;
        this.notice = notice;
        this.sysParam1 = sysparam1;
        this.sysParam2 = sysparam2;
        this.sysParam3 = sysparam3;
        this.sysParam4 = sysparam4;
        this.userId = userId;
        this.password = password;
        this.md5 = md5;
        this.timeout = timeout;

        // A null phone gets a placeholder here. Only encodeHeader also maps an empty phone to the
        // same value.
        this.phone = this.phone == null ? "00-00-00-00-00" : this.phone;
        this.notice = this.notice == null ? "" : this.notice;
        this.password = this.password == null ? "" : this.password;

        this.branchCode = branchCode;
        this.encPassword = encPassword;
        this.comPassword = comPassword;
        this.randomCode = randomCode;
        this.check = check;
        this.market = market;
        this.dwc = dwc;
        this.position = position;
    }

    /**
     * 根据业务请求参数组装
     */
    public TradeRequest2 buildPacket()
    {
        TradeRequest2 request = new TradeRequest2(type);
        try
        {
            // The header must come first. The body writes below fix the field order on the wire.
            request.writeBytes(encodeHeader());
            // The arrays are built out of write order. The wire order is branch code, then the
            // literal "Z", then encPassword.
            byte[] bpwd = TradeRule.fillBytes(32, this.encPassword);
            byte[] byybdm = TradeRule.fillBytes(10, this.branchCode);
            byte[] bUserIdLX = TradeRule.fillBytes(4, "Z");
            request.writeBytes(byybdm);
            request.writeBytes(bUserIdLX);
            request.writeBytes(bpwd);

            byte[] bComPwd = TradeRule.fillBytes(32, this.comPassword);
            byte[] bRandomCode = TradeRule.fillBytes(10, this.randomCode);
            request.writeBytes(bComPwd);
            request.writeBytes(bRandomCode);

            request.writeByte(this.check);

            byte[] bMarket = TradeRule.fillBytes(4, market);
            byte[] bDwc = TradeRule.fillBytes(32, dwc);
            request.writeBytes(bMarket);
            request.writeBytes(bDwc);

            request.writeInt(position);

            // Logging runs only after every field has been written. If fillBytes throws, the catch
            // skips the log and the partly written request is still returned.
            logRequest();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return request;
    }


    public byte[] encodeHeader()
    {
        TradeRequest2 request = new TradeRequest2();
        try
        {
            // Also replaces an empty phone: "" becomes "00-00-00-00-00". These defaults are
            // assigned back to the fields, so describe() later reports the defaulted values.
            phone = phone == null || phone.equals("") == true ? "00-00-00-00-00" : phone;// => 00-00-00-00-00
            byte[] bPhone = TradeRule.fillBytes(32, phone);
            notice = notice == null ? "" : notice;
            byte[] bNotice = TradeRule.fillBytes(128, notice);

            password = password == null ? "" : password;
            byte[] bPassword = TradeRule.fillBytes(32, password);

            byte[] bSysparm1 = TradeRule.fillBytes(64, sysParam1);
            byte[] bSysparm2 = TradeRule.fillBytes(64, sysParam2);
            byte[] bSysparm3 = TradeRule.fillBytes(64, sysParam3);
            byte[] bSysparm4 = TradeRule.fillBytes(64, sysParam4);
            userId = userId == null ? "" : userId;
            byte[] bUserId = TradeRule.fillBytes(32, userId);
            // Only a non-empty user id is logged, Base64-encoded and next to the phone.
            if (TextUtils.isEmpty(userId) == false)
            {
                Logger2.log(tag, ">>>>>mUserId32=" + Base64Encoder.encode(userId.getBytes()) + ">>>>mSjhm32=" + phone);
            }

            sessionId = sessionId == null ? "" : sessionId;
            byte[] bSession_id = TradeRule.fillBytes(64, sessionId);
            token = token == null ? "" : token;
            byte[] bToken = TradeRule.fillBytes(64, token);
            md5 = md5 == null ? "" : md5;
            byte[] bMd5 = TradeRule.fillBytes(32, md5);
            // A fresh random UUID with its hyphens removed (32 hex characters), then "|" and
            // ThreadUtil.getThreadName(). For example, if that returns "main", the result is 37
            // characters ending in "|main".
            reserved1 = UUID.randomUUID().toString().replaceAll("-", "") + "|" + ThreadUtil.getThreadName();
            byte[] bReserved1 = TradeRule.fillBytes(128, reserved1);
            // Device model, " Android", then the OS release with no space before it. For example,
            // model "X1" and release "12" give "X1 Android12".
            reserved2 = android.os.Build.MODEL + " Android" + Build.VERSION.RELEASE;
            byte[] bReserved2 = TradeRule.fillBytes(128, reserved2);


            // Header order is type, version, subType, then the string fields. sessionId goes out
            // before userId, even though userId's bytes were prepared earlier.
            request.writeInt(type);
            request.writeInt(version);
            request.writeChar(subType);
            request.writeBytes(bPhone);
            request.writeBytes(bNotice);
            request.writeBytes(bPassword);
            request.writeBytes(bSysparm1);
            request.writeBytes(bSysparm2);
            request.writeBytes(bSysparm3);
            request.writeBytes(bSysparm4);
            request.writeBytes(bSession_id);
            request.writeBytes(bUserId);
            request.writeBytes(bToken);
            request.writeBytes(bMd5);
            request.writeBytes(bReserved1);
            request.writeBytes(bReserved2);
            request.writeInt(timeout);
            request.writeInt(intReserved);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The array is taken before reset is called, so the returned bytes hold the full header.
        final byte[] results = request.toBytes();
        request.reset();
        return results;
    }

    public final void logRequest()
    {
        StringBuilder sb = new StringBuilder();
        // Both passwords appear as "***" instead of their values. "Z" is constant text, matching
        // the literal that buildPacket writes.
        sb.append(describe()).append(",mYybdm4=").append(branchCode).append(",mUser_id_lx2=Z").append(",mEx_pwd64=").append("***").append(",mComPwd=").append("***").append(",mRandomCode=")
                .append(randomCode).append(",mCheck=").append(check).append(",mMarket=").append(market).append(",mDwc=").append(dwc).append(",mPosition=").append(position);
        Logger2.log(tag, sb.toString());
    }

    public String describe()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("mType= " + type).append(",mVersion=").append(version).append(",mSblx=").append(subType).append(",mSjhm32=").append(phone).append(",mYjxx32=").append(notice).append(",mSyspm132=")
                .append(sysParam1).append(",mSyspm232=").append(sysParam2).append(",mSyspm332=").append(sysParam3).append(",mSyspm64EX=").append(sysParam4).append(",mSessionId=").append(sessionId)
                .append(",mToken=").append(token).append(",mMd5=").append(md5).append(",mStrReserved1=").append(reserved1).append(",mStrReserved2=").append(reserved2).append(",mTimeout=")
                .append(timeout).append(",mIntReserved=").append(intReserved);
        return sb.toString();
    }

}
