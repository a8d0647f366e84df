/*
 * Maps an integer keyboard type to the XML key layout resource that a TradeKeyboardView loads as
 * its main keyboard. The builder creates a factory and calls createEntity with its type, then
 * hands the entity to the view, whose getMainKeyboardLayout reads it back during init. Types come
 * in groups: 10-15 for login, 20-25 for position buy and sell, 30-45 for code and price, and 50-52
 * for the rest.
 */
package com.elveza.keyboard.base;

import com.elveza.keyboard.R;

/**
 * 创建键盘布局工厂，根据传入的类型来返回对应的xml文件
 */

public class KeyboardLayoutFactory {

    /**
     * An inner (non-static) class, so each instance needs an enclosing factory; outside code
     * obtains one through createEntity.
     */
    public class KeyboardEntity {

        /**
         * Layout resource ID; it stays at the int default 0 when createEntity gets a type it has
         * no case for.
         */
        int mLayoutRes;


        public int getLayoutRes() {
            return mLayoutRes;
        }

        public void setLayoutRes(int layoutRes) {
            mLayoutRes = layoutRes;
        }
    }

    /**
     * In the code and price groups, the first value of each triple selects an a_ layout and the
     * other two an hk_ layout; for example, 44 lands on the hk_trade_price_sell_symbol case. A
     * type outside every case, such as 16 or -1, returns an entity whose layout is still 0.
     */
    public KeyboardEntity createEntity(int keyboardType) {
        KeyboardEntity entity = new KeyboardEntity();
        switch (keyboardType) {
            // 登陆专用
            case 10:
                entity.setLayoutRes(R.xml.a_trade_login_step_symbol);
                break;
            case 11:
                entity.setLayoutRes(R.xml.a_trade_login_step_symbol);
                break;
            case 12:
                entity.setLayoutRes(R.xml.a_trade_login_step_symbol);
                break;

            // 完成
            case 13:
                entity.setLayoutRes(R.xml.a_trade_login_complete_symbol);
                break;
            case 14:
                entity.setLayoutRes(R.xml.a_trade_login_complete_symbol);
                break;
            case 15:
                entity.setLayoutRes(R.xml.a_trade_login_complete_symbol);
                break;

            // 仓位-买入
            case 20:
                entity.setLayoutRes(R.xml.a_trade_ship_space_buy_symbol);
                break;
            case 21:
                entity.setLayoutRes(R.xml.a_trade_ship_space_buy_symbol);
                break;
            case 22:
                entity.setLayoutRes(R.xml.a_trade_ship_space_buy_symbol);
                break;

            // 仓位-卖出
            case 23:
                entity.setLayoutRes(R.xml.a_trade_ship_space_sell_symbol);
                break;
            case 24:
                entity.setLayoutRes(R.xml.a_trade_ship_space_sell_symbol);
                break;
            case 25:
                entity.setLayoutRes(R.xml.a_trade_ship_space_sell_symbol);
                break;

            // 代码
            case 30:
                entity.setLayoutRes(R.xml.a_trade_code_symbol);
                break;
            case 31:
                entity.setLayoutRes(R.xml.hk_trade_code_symbol);
                break;
            case 32:
                entity.setLayoutRes(R.xml.hk_trade_code_symbol);
                break;

            // 买价格
            case 40:
                entity.setLayoutRes(R.xml.a_trade_price_buy_symbol);
                break;
            case 41:
                entity.setLayoutRes(R.xml.hk_trade_price_buy_symbol);
                break;
            case 42:
                entity.setLayoutRes(R.xml.hk_trade_price_buy_symbol);
                break;

            // 卖价格
            case 43:
                entity.setLayoutRes(R.xml.a_trade_price_sell_symbol);
                break;
            case 44:
                entity.setLayoutRes(R.xml.hk_trade_price_sell_symbol);
                break;
            case 45:
                entity.setLayoutRes(R.xml.hk_trade_price_sell_symbol);
                break;

            // 其余
            // a股短信键盘
            case 50:
                // Cases 50 to 52 each map to a layout of their own, unlike the triples above.
                entity.setLayoutRes(R.xml.a_trade_check_msn_symbol);
                break;
            case 51:
                entity.setLayoutRes(R.xml.a_trade_gh_keyboard_symbol);
                break;
            // a股持仓改价小键盘
            case 52:
                entity.setLayoutRes(R.xml.a_trade_hold_change_cost_symbol);
                break;
        }
        return entity;
    }

}
