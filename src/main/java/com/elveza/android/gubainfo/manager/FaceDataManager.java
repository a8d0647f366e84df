package com.elveza.android.gubainfo.manager;

import android.graphics.drawable.Drawable;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The guba's faces: a face is written "[name]" in a text; getDrawableFromText gives its picture,
 * sized to its own bounds, or null for a name that is no face.
 */
public class FaceDataManager {

    private static final Map<String, Integer> FACES = new HashMap<String, Integer>();

    static {
        FACES.put("[微笑]", R.drawable.guba_face_smile);
        FACES.put("[大笑]", R.drawable.guba_face_laugh);
        FACES.put("[难过]", R.drawable.guba_face_sad);
    }

    public static Drawable getDrawableFromText(String text) {
        Integer id = FACES.get(text);
        if (id == null) {
            return null;
        }
        Drawable drawable = AppContext.getContext().getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
