// Stand-in for com.alibaba.weex.plugin.loader.WeexPluginContainer, the Weex plugin loader (not
// served by any registry). It loads plugins listed by annotation processing at build time; this
// build has no such list, so loadAll finds none.
package com.alibaba.weex.plugin.loader;

import android.content.Context;

public class WeexPluginContainer {

    public static void loadAll(Context context) {
    }
}
