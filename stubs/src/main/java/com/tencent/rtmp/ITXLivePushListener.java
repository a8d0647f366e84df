// Stand-in for the Tencent live SDK's push listener (com.tencent.rtmp): the pusher's events and
// network status reach the app through it.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
