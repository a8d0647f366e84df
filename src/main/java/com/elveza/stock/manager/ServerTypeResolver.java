package com.elveza.stock.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Which quote server serves a code, and local ordering of rows fetched from the servers.
 */
public class ServerTypeResolver {

    /** Codes of the Shanghai and Shenzhen markets (SH/SZ prefix) are served by server type 1. */
    public static final int TYPE_HS = 1;
    /** Every other code (Hong Kong, US, futures, ...). */
    public static final int TYPE_OTHER = 2;

    /** The server type of a code: {@link #TYPE_HS} for Shanghai/Shenzhen codes, else {@link #TYPE_OTHER}. */
    public static byte resolve(String code) {
        String upper = code == null ? "" : code.toUpperCase();
        return (byte) (upper.startsWith("SH") || upper.startsWith("SZ") ? TYPE_HS : TYPE_OTHER);
    }

    /**
     * The codes split by server type, each keeping its order: index 1 the Shanghai/Shenzhen
     * codes, index 2 the others; index 0 stays empty. A null list gives three empty vectors.
     */
    @SuppressWarnings("unchecked")
    public static Vector<String>[] splitByServerType(List<String> codes) {
        Vector<String>[] result = new Vector[] { new Vector<String>(), new Vector<String>(), new Vector<String>() };
        if (codes != null) {
            for (String code : codes) {
                if (code == null) {
                    continue;
                }
                String upper = code.toUpperCase();
                result[upper.startsWith("SH") || upper.startsWith("SZ") ? TYPE_HS : TYPE_OTHER].add(code);
            }
        }
        return result;
    }

    /**
     * Puts the rows of source into target in column order (stable: equal rows keep their order),
     * largest first when descending, and returns target. target's own rows are sorted in too.
     */
    public static List<SortableInfo> sortList(List<? extends SortableInfo> source, List<SortableInfo> target,
            int index, boolean descending) {
        List<SortableInfo> result = target == null ? new ArrayList<SortableInfo>() : target;
        if (source != null) {
            for (SortableInfo info : source) {
                int at = result.size();
                for (int i = 0; i < result.size(); i++) {
                    SortableInfo other = result.get(i);
                    if (descending ? info.gt(other, index, true) : other.gt(info, index, true)) {
                        at = i;
                        break;
                    }
                }
                result.add(at, info);
            }
        }
        return result;
    }
}
