/*
 * Carries a type code in what, two integer codes and up to two payload objects. Only what can be
 * changed after construction; the other fields keep what the chosen constructor stored. One
 * constructor takes both int codes and leaves the payloads null, and the other takes the payloads
 * and fixes arg1 at TYPE_DEFAULT.
 */
package com.elveza.account.message;

/**
 * 传递消息的信息单元
 * 
 */
public class ActionMessage {
    /**
     * TYPE_NONE in arg1 marks an invalid argument, as tested by isArg1Invalid.
     */
    public static final int TYPE_NONE = -1;

    public static final int TYPE_DEFAULT = 0b0;

    /**
     * TYPE_1001 to TYPE_1019 have values equal to their suffixes, so a code can be matched either
     * by constant or by number.
     */
    public static final int TYPE_1001 = 1001;

    public static final int TYPE_1002 = 1002;

    public static final int TYPE_1003 = 1003;

    public static final int TYPE_1004 = 1004;

    public static final int TYPE_1005 = 1005;

    public static final int TYPE_1006 = 1006;

    public static final int TYPE_1007 = 1007;

    public static final int TYPE_1008 = 1008;

    public static final int TYPE_1009 = 1009;

    public static final int TYPE_1010 = 1010;

    public static final int TYPE_1011 = 1011;

    public static final int TYPE_1012 = 1012;

    public static final int TYPE_1013 = 1013;

    public static final int TYPE_1014 = 1014;

    public static final int TYPE_1015 = 1015;

    public static final int TYPE_1016 = 1016;
    
    public static final int TYPE_1017 = 1017;
    
    public static final int TYPE_1018 = 1018;
    
    public static final int TYPE_1019 = 1019;

    private int what;

    private int arg1;

    private int arg2;

    private Object obj;

    private Object obj2;

    /**
     * 构造方法
     * 
     * @param what
     *            信息类型
     * @param arg1
     *            信息原因码
     * @param arg2
     *            备用信息码
     */
    public ActionMessage(int what, int arg1, int arg2) {
        // Payload objects stay null with this constructor.
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * 构造方法
     * 
     * @param what
     *            信息类型
     * @param arg2
     *            备用信息码
     * @param obj
     *            操作数1
     * @param obj2
     *            操作数2
     */
    public ActionMessage(int what, int arg2, Object obj, Object obj2) {
        this.what = what;
        // arg1 is fixed at TYPE_DEFAULT (0), so isArg1Invalid returns false for every message
        // built this way.
        this.arg1 = TYPE_DEFAULT;
        this.arg2 = arg2;
        this.obj = obj;
        this.obj2 = obj2;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    public Object getObj2() {
        return obj2;
    }

    /**
     * 确认是否为无效参数
     * 
     * @return 如为无效参数，返回true，否则返回false
     */
    public boolean isArg1Invalid() {
        // Only -1 counts as invalid; 0 or any other value passes.
        return (this.getArg1() == TYPE_NONE);
    }
}
