/*
 * Builds the Type 4001 login verification request from user id type, user id, trade password,
 * cssj, Yjxx and a verification code.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkLoginVerifyRequest extends HkTradeRequest{

    //用户标识
    private String userIdLx;

    //超时时间
    private String cssj;

    //验证码
    private String yzm;


    public HkLoginVerifyRequest(String userIdLx, String userId, String jymm, String cssj, String yjxx, String yzm) {
        super();

        this.userIdLx = userIdLx;
        this.userId=userId;
        this.tradePassword =jymm;
        this.cssj = cssj;
        // Replaces the hardware info that the base constructor read from the current user.
        this.hardwareInfo = yjxx;
        this.yzm = yzm;

    }

    public String getUserIdLx() {
        return userIdLx;
    }

    public void setUserIdLx(String userIdLx) {
        this.userIdLx = userIdLx;
    }

    @Override
    public Map buildParams() {
        // The base map already sets Yjxx from the current user when one exists, and Jymm as empty.
        // The lines below replace each of them only when the argument given was non-empty.
        Map params = super.buildParams();

        putIfPresent(params, "User_id_lx", userIdLx);
        putIfPresent(params, "User_id", userId);
        putIfPresent(params, "Jymm", tradePassword);
        putIfPresent(params, "Cssj", cssj);
        putIfPresent(params, "Yjxx", hardwareInfo);
        putIfPresent(params, "Yzm", yzm);

        params.put(typeKey, "4001");

        return params;
    }


}
