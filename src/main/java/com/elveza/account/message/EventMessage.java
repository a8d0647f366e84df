/*
 * Same shape as ActionMessage but with its own KIND constants: a what code, two int codes and two
 * payload objects, with only what mutable after construction.
 */
package com.elveza.account.message;

/**
 * 传递消息的信息单元
 * 
 */
public class EventMessage {
    /**
     * KIND_NONE (-1) in arg1 marks it invalid through isArg1Invalid.
     */
    public static final int KIND_NONE = -1;

    public static final int KIND_DEFAULT = 0b0;

    public static final int KIND_2001 = 2001;

    public static final int KIND_2002 = 2002;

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
    public EventMessage(int what, int arg1, int arg2) {
        // Payload objects remain null with this constructor.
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
    public EventMessage(int what, int arg2, Object obj, Object obj2) {
        this.what = what;
        // arg1 is fixed at KIND_DEFAULT (0), so isArg1Invalid is false for every message built
        // here.
        this.arg1 = KIND_DEFAULT;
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
        return (this.getArg1() == KIND_NONE);
    }
}
