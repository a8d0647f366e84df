package com.elveza.live.ui.emrecyclerview;

import cn.jiajixin.nuwa.Hack;

/**
 * The Enum AdapterAnimationType.
 */
public enum UltimateViewAdapter$AdapterAnimationType {

    /**
     * The Alpha in.
     */
    AlphaIn,
    /**
     * The Slide in bottom.
     */
    SlideInBottom,
    /**
     * The Scale in.
     */
    ScaleIn,
    /**
     * The Slide in left.
     */
    SlideInLeft,
    /**
     * The Slide in right.
     */
    SlideInRight;

    /**
     * Boolean.FALSE unboxes to false, so this print never runs; only the class reference remains.
     */
    UltimateViewAdapter$AdapterAnimationType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
