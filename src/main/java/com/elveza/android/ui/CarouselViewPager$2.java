package com.elveza.android.ui;

import android.support.v4.view.ViewPager;

import cn.jiajixin.nuwa.Hack;

class CarouselViewPager$2 implements ViewPager.OnPageChangeListener {
    CarouselViewPager$2(CarouselViewPager pager) {
        this.pager = pager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final CarouselViewPager pager;
    public void onPageSelected(int position) {
        if (this.pager.adapter != null) {
            // Maps the looping position to a real index and restarts the flip countdown after
            // every selection.
            position = this.pager.adapter.getRealPosition(position);
            pager.resumeFlip();
        }

        // The listener gets the real index when wrapped, the raw position otherwise.
        if (this.pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageSelected(position);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pager.adapter != null) {
            position = this.pager.adapter.getRealPosition(position);
        }

        if (this.pager.pointTips != null) {
            int p = position;
            if (this.pager.adapter != null) {
                int realSize = this.pager.adapter.getRealCount();
                // When the tip count differs from the real page count, wrap by tip count: 3 tips,
                // position 4 shows point 1.
                if (this.pager.pointCount != realSize && this.pager.pointCount > 0) {
                    p = position % this.pager.pointCount;
                }
            }

            // Exceptions from setCurrent are ignored so scrolling continues.
            try {
                this.pager.pointTips.setCurrent(p);
            } catch (Exception e) {
            }
        }

        if (this.pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (this.pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
