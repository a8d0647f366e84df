/*
 * Lets a caller choose which class picks an item's provider and which object that provider binds.
 */
package com.elveza.android.berlin.ui.home.multitype;

import android.support.annotation.NonNull;

public interface ItemTypeMapper {

    @NonNull
    Class getItemClass(@NonNull Object item);

    @NonNull
    Object getItemData(@NonNull Object item);
}
