package com.elveza.android.ui;

import cn.jiajixin.nuwa.Hack;

class CarouselViewPager$1 implements Runnable {
    CarouselViewPager$1(CarouselViewPager pager) {
        this.pager = pager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final CarouselViewPager pager;
    public void run() {
       // Selecting the next page triggers onPageSelected, which posts the following flip.
       this.pager.flipNext();
    }
}
