// Stand-in for the share SDK's failure cause "WeChat is not installed" (a failed ShareBusEvent's exception).
package com.vellebex.android.socialsdk.share.Exception;

public class WeChatUnistallException extends Exception {
    public WeChatUnistallException(String message) {
        super(message);
    }
}
