package com.teldatro.weex.lib.extend;

/**
 * 基金适配器的基础接口
 */

public interface IFundBaseAdapter {
}
