/*
 * Fills the activity's bottom menu view with a fixed set of six icons and titles, and forwards
 * item taps to the host activity. showMenuFor is the entry point for callers that hold the
 * activity as a plain Object. It checks that the object is both an Activity and a
 * BottomMenuListener, then calls showMenu. showMenu looks up R.id.bottommenu, gives it the shared
 * static arrays, and installs a click handler that turns a tap position into one of the six
 * listener callbacks.
 */
package com.elveza.android.fund.centralis.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.buttommenu.BottomMenu;

public class BottomMenuHelper {
    // 底部菜单的序号
    public static final int MENU_ITEM_0 = 0;
    public static final int MENU_ITEM_1 = 1;
    public static final int MENU_ITEM_2 = 2;
    public static final int MENU_ITEM_3 = 3;
    public static final int MENU_ITEM_4 = 4;
    public static final int MENU_ITEM_5 = 5;
    public static final int MENU_ITEM_6 = 6;

    /**
     * Static, so every activity that shows the menu shares it, and showMenu replaces it on each
     * call. Its six entries line up one to one with menuTitles and with the positions 0 to 5 that
     * the click handler dispatches.
     */
    private static int[] menuIcons = {
            R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
    };

    private static String[] menuTitles = {
            "", "", "", "","", ""
    };
    
    /**
     * Implemented by the activity itself. Each method is the callback for the menu item at the
     * matching position, from 0 to 5.
     */
    public interface BottomMenuListener {
        void onMenuItem0Click();
        
        void onMenuItem1Click();
        
        void onMenuItem2Click();
        
        void onMenuItem3Click();
        
        void onMenuItem4Click();
        
        void onMenuItem5Click();
    }
    
    /**
     * The null test is already covered by instanceof, which is false for null. When the check
     * fails, an exception is built only so its stack trace can be printed; nothing is thrown to
     * the caller and no menu is set up.
     */
    public static void showMenuFor(Object activity, int index) {
        if (activity != null && activity instanceof Activity && activity instanceof BottomMenuListener) {
            showMenu((Activity) activity, index, (BottomMenuListener) activity);
        } else {
            try {
                throw new Exception("当前需要是Activity的实例，并且activity必须实现OnBottomMenuClickListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Does nothing for a null activity. The activity's layout must contain a BottomMenu with id
     * bottommenu, otherwise the cast or the call on it fails.
     */
    public static void showMenu(Activity activity, int highlight, final BottomMenuListener listener) {
        if (activity == null)
            return;
        // Every case, default included, assigns an array with the same six icons in the same
        // order, so the menu gets the same icons whatever highlight value arrives.
        switch (highlight) {
            case MENU_ITEM_0:
                menuIcons = new int[] {
                        R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
                };
                break;
            case MENU_ITEM_1:
                menuIcons = new int[] {
                        R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
                };
                break;
            case MENU_ITEM_2:
                menuIcons = new int[] {
                        R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
                };
                break;
            case MENU_ITEM_3:
                menuIcons = new int[] {
                        R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
                };
                break;
            case MENU_ITEM_4:
                menuIcons = new int[] {
                        R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
                };
                break;
            case MENU_ITEM_5:
                menuIcons = new int[] {
                        R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
                };
                break;
            default:
                menuIcons = new int[] {
                        R.drawable.menu_zxjj, R.drawable.menu_zxjj, R.drawable.menu_jjjz, R.drawable.menu_info, R.drawable.menu_guba, R.drawable.menu_more
                };
                break;
        }
        final BottomMenu menu = (BottomMenu) (activity.findViewById(R.id.bottommenu));
        menu.setBottomMenu(menuTitles, menuIcons);
        // With a null listener the menu is still filled, but no item click handler is set here.
        if (listener != null) {
            menu.setBottomMenuListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map straight onto MENU_ITEM_0 to MENU_ITEM_5; for example, a tap
                    // on the fourth cell, position 3, calls onMenuItem3Click. Any other position,
                    // MENU_ITEM_6 included, is ignored.
                    switch (position) {
                        case MENU_ITEM_0:
                            listener.onMenuItem0Click();
                            break;
                        case MENU_ITEM_1:
                            listener.onMenuItem1Click();

                            break;
                        case MENU_ITEM_2:
                            listener.onMenuItem2Click();

                            break;
                        case MENU_ITEM_3:
                            listener.onMenuItem3Click();

                            break;
                        case MENU_ITEM_4:
                            listener.onMenuItem4Click();

                            break;
                        case MENU_ITEM_5:
                            listener.onMenuItem5Click();

                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
