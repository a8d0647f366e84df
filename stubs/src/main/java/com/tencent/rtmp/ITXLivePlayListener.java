// Stand-in for the Tencent live player SDK's play listener (com.tencent.rtmp): events and network
// status of a stream reach the app through it.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
