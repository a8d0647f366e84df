/*
 * Maps a user level to colour and drawable resource ids by bucketing. Colours change every 10
 * levels, while icons, entry backgrounds and upgrade images change every 20. A level beyond the
 * last bucket of an array uses its final entry.
 */
package com.elveza.emlive.common.helper;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.elveza.emlive.R;

public class LevelResources {

    private static final int levelColors[] = new int[] {
            R.color.level_1_10,
            R.color.level_11_20,
            R.color.level_21_30,
            R.color.level_31_40,
            R.color.level_41_50,
            R.color.level_51_60,
            R.color.level_61_70,
            R.color.level_71_80,
            R.color.level_81_90,
            R.color.level_91_100,
            R.color.level_101_110,
            R.color.level_111_up
    };

    private static final int levelIcons[] = new int[] {
            R.drawable.icon_level_star,
            R.drawable.icon_level_luna,
            R.drawable.icon_level_sun,
            R.drawable.icon_level_crown_low,
            R.drawable.icon_level_crown_middle,
            R.drawable.icon_level_crown_high,
            R.drawable.icon_level_crown_high_02,
            R.drawable.icon_level_crown_high_03,
            R.drawable.icon_level_crown_high_04,
            R.drawable.icon_level_crown_high_05
    };

    private static final int upgradeIcons[] = new int[] {
            R.drawable.img_upgrade_level_star,
            R.drawable.img_upgrade_level_luna,
            R.drawable.img_upgrade_level_sun,
            R.drawable.img_upgrade_level_crown_low,
            R.drawable.img_upgrade_level_crown_middle,
            R.drawable.img_upgrade_level_crown_high
    };

    private static final int enterBackgrounds[] = new int[] {
            R.drawable.bg_user_enter_level_01_20,
            R.drawable.bg_user_enter_level_21_40,
            R.drawable.bg_user_enter_level_41_60,
            R.drawable.bg_user_enter_level_61_80,
            R.drawable.bg_user_enter_level_81_100,
            R.drawable.bg_user_enter_level_100plus
    };

    @DrawableRes
    public static int getLevelIcon(int level){
        // Examples: levels 1 to 20 give index 0, 21 gives 1, and 250 gives 12, which is clamped to
        // 9. Integer division truncates toward zero, so level 0 still gives 0. Only the upper end
        // is clamped, and levels of -19 or less give a negative index.
        int index = (level - 1) / 20;
        if(index > levelIcons.length - 1){
            index = levelIcons.length - 1;
        }
        return levelIcons[index];
    }

    @DrawableRes
    public static int getEnterBackground(int level){
        // There are six backgrounds, so levels 101 and above share the last one, e.g. 101 gives
        // index 5.
        int index = (level - 1) / 20;
        if(index > enterBackgrounds.length - 1){
            index = enterBackgrounds.length - 1;
        }
        return enterBackgrounds[index];
    }

    @ColorRes
    public static int getLevelColor(int level) {
        // Buckets of ten across twelve colours: level 45 gives index 4, and levels 111 and above
        // all use the last colour.
        int index = (level - 1) / 10;
        if (index > levelColors.length - 1) {
            index = levelColors.length - 1;
        }
        return levelColors[index];
    }

    @DrawableRes
    public static int getUpgradeIcon(int level) {
        // There are six entries, so every level above 100 gets the last upgrade image, while
        // getLevelIcon keeps distinguishing up to level 181.
        int index = (level - 1) / 20;
        if (index > upgradeIcons.length - 1) {
            index = upgradeIcons.length - 1;
        }
        return upgradeIcons[index];
    }

}
