package skin.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

/**
 * A skin of the app. A themed resource is the base resource's name with the theme's suffix
 * ("em_skin_color_6_blackmode" for em_skin_color_6 in BLACK); a resource without such a variant
 * stays itself.
 */
public enum SkinTheme {
    DEFAULT(""),
    WHITE("_whitemode"),
    BLACK("_blackmode");

    private final String suffix;
    private final SparseIntArray idCache = new SparseIntArray();

    SkinTheme(String suffix) {
        this.suffix = suffix;
    }

    /** The current theme, for callers that read colours straight from it. */
    public static SkinTheme getResources() {
        return SkinManager.getSkinTheme();
    }

    public String getThemeSuffix() {
        return suffix;
    }

    /** The id of this theme's variant of the resource, or the resource itself if it has none. */
    public int getId(int resId) {
        if (resId == 0 || suffix.length() == 0) {
            return resId;
        }
        synchronized (idCache) {
            int cached = idCache.get(resId, -1);
            if (cached != -1) {
                return cached;
            }
        }
        int id = resId;
        Context context = SkinManager.getContext();
        if (context != null) {
            Resources res = context.getResources();
            try {
                int variant = res.getIdentifier(res.getResourceEntryName(resId) + suffix,
                        res.getResourceTypeName(resId), res.getResourcePackageName(resId));
                if (variant != 0) {
                    id = variant;
                }
            } catch (Resources.NotFoundException ignore) {
                // not a resource of this app: keep the id
            }
        }
        synchronized (idCache) {
            idCache.put(resId, id);
        }
        return id;
    }

    public int getColor(int resId) {
        return SkinManager.getContext().getResources().getColor(getId(resId));
    }

    public ColorStateList getColorStateList(int resId) {
        return SkinManager.getContext().getResources().getColorStateList(getId(resId));
    }

    public Drawable getDrawable(int resId) {
        return SkinManager.getContext().getResources().getDrawable(getId(resId));
    }
}
