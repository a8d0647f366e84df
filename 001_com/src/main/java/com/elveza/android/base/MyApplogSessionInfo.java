/*
 * Builds a log-session record that snapshots client state at construction time, adding to the user
 * info handled by the superclass. It stores the active skin theme as a numeric code, the two
 * socket level-2 flags as 1 or 0, and a token read from the plus-info service.
 */
package com.elveza.android.base;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.plugin.plus.PlusInfoProvider;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class MyApplogSessionInfo extends AppLogSessionInfo {

    /**
     * 当前皮肤：0 默认，1 黑色，2 白色
     */
    private int Skin;
    private int HSL2;
    private int HKL2;
    private String gToken;

    public MyApplogSessionInfo(EMLogeventUserInfo userInfo) {
        super(userInfo);

        // A theme matching none of the three branches leaves Skin at its default 0, the same code
        // as DEFAULT.
        if (SkinManager.getSkinTheme() == SkinTheme.DEFAULT) {
            Skin = 0;
        } else if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            Skin = 2;
        } else if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
            Skin = 1;
        }
        // Each flag is stored as 1 when the socket layer reports the level and 0 otherwise.
        HSL2 = SocketManager.isHsLevel2() ? 1 : 0;
        HKL2 = SocketManager.isHkLevel2() ? 1 : 0;
        PlusInfoProvider plusInfoProvider = ModuleFacade.getService(PlusInfoProvider.class);
        gToken = plusInfoProvider.getGToken();
    }

}
