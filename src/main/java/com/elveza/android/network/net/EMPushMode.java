/*
 * Enumerates three push modes, each carrying a fixed integer code; toString returns that code as
 * text, so CANCEL prints "0", PUSH "1" and NORMAL "2".
 */
package com.elveza.android.network.net;

import cn.jiajixin.nuwa.Hack;

public enum EMPushMode {
    	CANCEL(0),
    	/**
    	 * 进入推送模式
    	 */
    	PUSH(1),
    	/**
    	 * 进入普通模式
    	 */
    	NORMAL(2);

    	private int nCode;

    	private EMPushMode(int nCode) {
    		this.nCode = nCode;
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}
    	
    	@Override
    	public String toString() {
    		return String.valueOf(this.nCode);
    	}
    }
