/*
 * A static registry shared by all FundScrollComponent instances. It holds a list of weakly
 * referenced components and a map from identifier to last horizontal offset. Scroll events push a
 * position to peers; layout events pull the stored offset back.
 */
package com.taobao.weex.scroll;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    /**
     * Weak references do not keep components alive. Entries whose component has been collected
     * stay in the list until a() clears it, and the null checks skip them.
     */
    private static List<WeakReference<FundScrollComponent>> b = new ArrayList<>();
    private static int a = 0;
    private static Map<String, Integer> c = new HashMap<>();

    // Registers a component once; references are kept until cleared.
    public static void a(FundScrollComponent component) {
        // Identity comparison, so repeated init calls on one component add it only once.
        for (int i = 0; i < b.size(); i++) {
            if (b.get(i) != null && b.get(i).get() == component) {
                return;
            }
        }
        b.add(new WeakReference<>(component));
    }

    // Remembers the horizontal offset and scrolls every other component with the same identifier.
    public static void a(FundScrollComponent component,String identify,  int l, int t) {
        a = l;
        c.put(identify, l);
        for (int i = 0; i < b.size(); i++) {
            FundScrollComponent instance = b.get(i).get();
            if (instance != null && instance != component) {
                // TextUtils.isEmpty also covers null, so components without an identifier never
                // follow another scroller.
                if (!TextUtils.isEmpty(instance.getIdentify()) && instance.getIdentify().equals(identify)) {
                    instance.getInnerView().scrollTo(l, t);
                }
            }
        }
    }

    // Applies the remembered horizontal offset to all components with the identifier.
    public static void a(FundScrollComponent component,String identify) {
        Integer offset = c.get(identify);
        for (int i = 0; i < b.size(); i++) {
            FundScrollComponent instance = b.get(i).get();

            if (instance != null) {
                if (!TextUtils.isEmpty(instance.getIdentify()) && instance.getIdentify().equals(identify)) {
                    // Only the horizontal offset is restored. For example, if "x" maps to 120,
                    // each "x" scroller gets scrollX 120 and its vertical position is left as is.
                    instance.getInnerView().setScrollX(offset != null ? offset : 0);
                }
            }
        }
    }

    public static void a() {
        b.clear();
        a = 0;
        c.clear();
    }
}
