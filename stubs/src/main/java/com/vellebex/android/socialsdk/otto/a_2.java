// Stand-in for the social SDK's sign-in event (on the event bus): type 1 signed in, 3 and 4 failed
// or cancelled; the stand-in only ever posts refusals.
package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.b_2;

public class a_2 {
    private final int type;
    private final int platform;
    private final Exception error;

    public a_2(int type, int platform, Exception error) {
        this.type = type;
        this.platform = platform;
        this.error = error;
    }

    /** The platform: 1 Weibo, 2 WeChat-like (type 500), other QQ. */
    public int a() {
        return platform;
    }

    public int b() {
        return type;
    }

    /** The signed-in result; none here. */
    public b_2 c() {
        return null;
    }

    public Exception d() {
        return error;
    }
}
