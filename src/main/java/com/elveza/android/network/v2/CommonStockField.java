package com.elveza.android.network.v2;

import com.elveza.android.network.v2.style.StockFieldStyle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 行情字段：服务器的指标ID、显示名、样式和值的类型（T）。
 * 以ID区分；值由 ResponseParser 按 {@link #getFieldType()} 读取。
 */
public class CommonStockField<T> {

    private static final Map<Integer, CommonStockField<?>> FIELDS_BY_ID = new HashMap<Integer, CommonStockField<?>>();

    public static final CommonStockField<String> F_1_CODE = new CommonStockField<String>(1, "代码", String.class);
    public static final CommonStockField<String> F_2_NAME = new CommonStockField<String>(2, "名称", String.class);
    public static final CommonStockField<Integer> F_3_LASTSALE = new CommonStockField<Integer>(3, "最新", Integer.class);
    public static final CommonStockField<Integer> F_4_PARENTCHG = new CommonStockField<Integer>(4, "涨跌幅", Integer.class);
    public static final CommonStockField<Integer> F_5_NETCHG = new CommonStockField<Integer>(5, "涨跌", Integer.class);
    public static final CommonStockField<Integer> F_6_ASK = new CommonStockField<Integer>(6, "卖价", Integer.class);
    public static final CommonStockField<Integer> F_7_BID = new CommonStockField<Integer>(7, "买价", Integer.class);
    public static final CommonStockField<Integer> F_9_VOLUME = new CommonStockField<Integer>(9, "总手", Integer.class);
    public static final CommonStockField<Integer> F_10_LASTVOLUME = new CommonStockField<Integer>(10, "现手", Integer.class);
    public static final CommonStockField<Integer> F_11_VALUE = new CommonStockField<Integer>(11, "金额", Integer.class);
    public static final CommonStockField<Integer> F_16_PRECLOSE = new CommonStockField<Integer>(16, "昨收", Integer.class);
    public static final CommonStockField<Integer> F_17_OPEN = new CommonStockField<Integer>(17, "今开", Integer.class);
    public static final CommonStockField<Integer> F_18_HIGH = new CommonStockField<Integer>(18, "最高", Integer.class);
    public static final CommonStockField<Integer> F_19_LOW = new CommonStockField<Integer>(19, "最低", Integer.class);

    private final int id;
    private final String name;
    private StockFieldStyle style;
    private final Class<T> type;

    protected CommonStockField(int id, String name, Class<T> type) {
        this(id, name, null, type);
    }

    protected CommonStockField(int id, String name, StockFieldStyle style, Class<T> type) {
        this.id = id;
        this.name = name;
        this.style = style;
        this.type = type;
        synchronized (FIELDS_BY_ID) {
            // The first field of an id stays registered; labelled or styled copies don't replace it.
            if (!FIELDS_BY_ID.containsKey(id)) {
                FIELDS_BY_ID.put(id, this);
            }
        }
    }

    /**
     * null for an id no field was made for.
     */
    public static CommonStockField<?> getFieldById(int id) {
        synchronized (FIELDS_BY_ID) {
            return FIELDS_BY_ID.get(id);
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A field made without a style gets the plain one on first use.
     */
    public synchronized StockFieldStyle getStyle() {
        if (style == null) {
            style = new StockFieldStyle();
        }
        return style;
    }

    /**
     * The value type: the class given, or else the type argument of a subclass.
     */
    public Type getFieldType() {
        if (type != null) {
            return type;
        }
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return null;
    }

    /** A copy with another display name; same id, so it matches this field. */
    public CommonStockField<T> withLabel(String label) {
        return new CommonStockField<T>(id, label, style, typeClass());
    }

    /** A copy with another style; same id, so it matches this field. */
    public CommonStockField<T> withStyle(StockFieldStyle style) {
        return new CommonStockField<T>(id, name, style, typeClass());
    }

    @SuppressWarnings("unchecked")
    private Class<T> typeClass() {
        Type t = getFieldType();
        return t instanceof Class ? (Class<T>) t : null;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }
}
