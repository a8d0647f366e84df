/*
 * Publishes a new blog post or a reply to one and hands the parsed GubaInfoResult to a Handler.
 * The constructor stores the fields and runs the text through AtUserTextHandler.decode; send
 * subscribes to the default EventBus before building the request. onEvent handles only the
 * GubaRequest whose status matches the request id, and it unsubscribes first. With the cancelled
 * flag clear, it sends the current state and posts a short network-problem toast. With the flag
 * set, it parses the string data, treats rc 1 as success, shows any non-blank server message and
 * sends the result.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class GubaPostBlogManager {
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_POST_DATA = "GubaInfoResult";
    /**
     * Fixed value passed as the last argument to both the reply call and the post call.
     */
    private int pitype = 3;

    private String postid, text,title;
    private int replyauthority;
    private EMRequest mRequest;
    private GubaInfoResult mGubaInfoResult;
    private Handler mHandler;
    /**
     * Only ever set to true, so once a response with rc 1 is seen on this instance, it stays true.
     */
    private boolean isSuccess = false;

    public static GubaPostBlogManager getInatance(String postid, String text, String title,int replyauthority) {
        GubaPostBlogManager obj = new GubaPostBlogManager(postid, text,title,replyauthority);
        return obj;
    }

    public GubaPostBlogManager(String postid, String text, String title, int replyauthority) {
        this.postid = postid;
        // Decoded once here, so the request always uses the decoded text.
        this.text = AtUserTextHandler.decode(text);
        this.title=title;
        this.replyauthority=replyauthority;
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        mRequest = getRequest();
    }

    private EMRequest getRequest() {
        // A non-empty postid makes this a reply, and title is not sent; a null or empty postid
        // posts a new blog with the title. For example, postid "" with title "T" takes the
        // postBlog branch.
        if (!TextUtils.isEmpty(postid)) {
            return GubaApiImpl.getInstance().replyToBlog(postid, text, replyauthority,pitype);
        } else {
            return GubaApiImpl.getInstance().postBlog(text, title, replyauthority,pitype);
        }
    }

    public void onEvent(GubaRequest gubaEvent) {
        if (mRequest == null || gubaEvent.status != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

        if (!gubaEvent.cancelled) {
            if (mHandler != null) {
                // On this path, mGubaInfoResult is whatever an earlier response on this instance
                // left, or null for a fresh instance, and isSuccess is false unless set earlier.
                mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
            }

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getContext(), "网络可能出问题了", Toast.LENGTH_SHORT).show();
                    }
                });
                mHandler = null;
            }

            return;
        }

        String data = (String) gubaEvent.data;

        if (mHandler != null) {
            mGubaInfoResult = new GubaInfoResult(data);
            if (mGubaInfoResult != null) {
                if (1 == mGubaInfoResult.rc) {
                    isSuccess = true;
                }
                // Copied into a final local so the posted Runnable reads this response's text even
                // if the field changes later.
                final String message = mGubaInfoResult.me;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isNotBlank(message)) {
                            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
                // The result message is queued after the toast Runnable on the same handler, and
                // the handler is then dropped.
                mHandler = null;
            }
        }
    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    public Message getMsg(boolean isSucceed, GubaInfoResult gubaInfoResult) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSucceed);
        bundle.putSerializable(TAG_POST_DATA, gubaInfoResult);
        msg.obj = bundle;
        return msg;
    }

}
