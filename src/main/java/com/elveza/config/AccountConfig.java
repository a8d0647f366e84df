/*
 * Declares the account-related settings as static ConfigurableItem fields under one ConfigDomain.
 * They cover service addresses for passport, registration, password recovery and change, image
 * verification codes, and phone and securities-account binding, plus display switches, real-name
 * prompt options and the locally changed avatar. Each anonymous subclass fills name, defaultConfig
 * and, for most addresses, testConfig inside define(). Items that set no testConfig leave it at
 * whatever ConfigurableItem starts it with. The fields hold no references to one another, so they
 * can be read in any order.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 账户相关地址
 */
@ConfigDomain(value = "账户配置")
public class AccountConfig {
    //通行证服务器请求地址
    public static ConfigurableItem<String> appPassport = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "通行证URL";
            defaultConfig = "https://passport.samplefin.example";
            testConfig = "http://passport.samplefin.example:9877";
        }
    };


    //注册类型
    public static ConfigurableItem<String> registerType = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // Registration type with a plain string default of "web"; no other value is defined in
            // this class.
            name = "注册类型";
            defaultConfig = "web";
        }
    };
    //注册URL
    public static ConfigurableItem<String> register = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "注册URL";
            defaultConfig = "https://account.samplefin.example/mobile/xregister";
            testConfig = "https://account-test.samplefin.example/mobile/xregister";
        }
    };

    //找回密码URL
    public static ConfigurableItem<String> retrievePassword = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "找回密码URL";
            defaultConfig = "https://account.samplefin.example/mobile/xfindpass";
            testConfig = "https://account-test.samplefin.example/mobile/xfindpass";
        }
    };

    //手机端加V页面
    public static ConfigurableItem<String> addV = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "加V URL";
            defaultConfig = "https://v.samplefin.example/h5";
            testConfig = "https://account-test.samplefin.example/AddV";
        }
    };

    public static ConfigurableItem<String> bindAccount = new ConfigurableItem<String>() {
        // Account binding address that the label ties to real-trade portfolios, with a test server
        // on a bare address and port.
        @Override
        protected void define() {
            name = "账号绑定URL（实盘组合使用）";
            defaultConfig = "https://bind.samplefin.example/External/bindaccount";
            testConfig = "http://203.0.113.2:7162/External/BindAccount";
        }
    };

    //修改密码URL
    public static ConfigurableItem<String> modifyPassword = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "修改密码URL";
            defaultConfig = "https://maccount.samplefin.example/mobile/updpass";
            testConfig = "http://account-test.samplefin.example/mobile/updpass";
        }
    };

    //获取图片验证码
    public static ConfigurableItem<String> verifyCode = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取图片验证码";
            defaultConfig = "https://vcode.samplefin.example/V2/verifycode2.ashx";
            testConfig = "https://vcode-test.samplefin.example/V2/verifycode2.ashx";
        }
    };

    //绑定手机URL
    public static ConfigurableItem<String> bindmobile = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "绑定手机号URL(新)";
            defaultConfig = "https://account.samplefin.example/mobile/bind/bindmobile";
            testConfig = "http://account-test.samplefin.example/mobile/bind/bindmobile";
        }
    };
    //手机号绑定页面
    public static ConfigurableItem<String> changePhone = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "手机换绑定中转页面";
            defaultConfig = "https://userh5.samplefin.example/MobileBind";
            testConfig = "http://203.0.113.3:9012/MobileBind";
        }
    };
    //帐号绑定
    public static ConfigurableItem<String> bindTradeAccount = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "绑定证券账户URL";
            defaultConfig = "https://userh5.samplefin.example/AccountBind";
            testConfig = "http://203.0.113.3:9012/AccountBind";
        }
    };

    //社交绑定账户URL
    public static ConfigurableItem<String> bindTradeAccountForSociety = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "社交绑定证券账户URL";
            defaultConfig = "https://bind.samplefin.example/Bind/Bind";
            testConfig = "http://10.10.81.108:8082/Bind/Bind";
        }
    };
    //显示绑定帐户的操作的开关
    public static ConfigurableItem<Boolean> isShowbindTradeAccount = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否显示绑定证券账户";
            defaultConfig = true;
        }
    };
    //是否显示绑定手机号的操作
    /** Whether the login screen offers login by an SMS active code beside the account login. */
    public static ConfigurableItem<Boolean> openPassportActiveCodeLogin = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否开启激活码登录";
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isShowBindMobile = new ConfigurableItem<Boolean>() {
        // Switch for showing the phone-number binding entry; on by default, like the other Boolean
        // switches here.
        @Override
        protected void define() {
            name = "是否显示绑定手机号";
            defaultConfig = true;
        }
    };


    public static ConfigurableItem<Boolean> userResetSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = " 个人中心及搜索功能非实名新用户配置，0为不重置信息,1为重置信息";
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<Integer> newUserRealNameTipOpt = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "新用户登录实名提示，0为不提示，1为可跳过，2为不可跳过";
            defaultConfig = 1;
        }
    };

    public static ConfigurableItem<Integer> changeNickNameOrIntroRealNameOptType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "非实名用户修改昵称头像简介开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };


    //本地修改的头像
    public static ConfigurableItem<String> modifiedAvatarPath = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "本地修改后的图片的存储路径";
            defaultConfig = "";
        }
    };

    //本地修改的头像时间点
    public static ConfigurableItem<Long> modifiedAvatarTiggerTime = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "本地修改后的图片的时间点";
            defaultConfig = 0L;
        }
    };
}
