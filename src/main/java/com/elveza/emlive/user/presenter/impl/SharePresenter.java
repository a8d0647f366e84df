/*
 * Turns share events posted on the default EventBus into statistics tags, reward requests and view
 * callbacks for one share, matched by id. The constructor registers the presenter, and unregister
 * must be called to stop delivery, since the bus keeps a reference to it until then. On a
 * successful share to platform codes 1 to 4 it records a button tag, requests a reward and passes
 * the result to the view. A failed share goes to the view as code 1. A started share records a
 * start tag for codes 1 to 4, or reports a result for codes 6 to 8.
 */
package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.common.statistics.StatisticsCache;
import com.elveza.emlive.home.presenter.ShareContract;
import com.elveza.emlive.home.view.HomeShareView;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.elribex.android.util.StringUtil;

import de.greenrobot.event.EventBus;

public class SharePresenter implements ShareContract {

    private HomeShareView view;
    private String pageTag;
    private String extraTag;
    /**
     * Id of the share this presenter follows; -1 means no share, and then every event is ignored.
     */
    private int shareId = -1;
    /**
     * Reward id sent with a reward request; -1 turns rewards off.
     */
    private int rewardId = -1;

    /**
     * Registers on the bus as its last step, so events reach onEvent only once every field is set.
     */
    public SharePresenter(int id, HomeShareView view, String pageTag, String extraTag,int rewardId) {
        this.rewardId = rewardId;
        shareId = id;
        this.view = view;
        this.pageTag = pageTag;
        this.extraTag = extraTag;
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by greenrobot EventBus, which finds handlers by the onEvent name and the parameter
     * type, on the thread that posted the event. Events for other share ids are dropped here.
     */
    public void onEvent(ShareBusEvent event) {
        if (shareId != -1 && shareId == event.getId()) {
            // One builder per event; each branch appends a single tag, so tags never run together.
            StringBuilder sb = new StringBuilder();
            switch (event.getType()) {
                // share succeeded: log, reward and report
                case 0:
                    // Each success case maps the platform code to a reward target (1 to 2, 2 to 0,
                    // 3 to 1, 4 to 3) and reports with a type equal to the platform code. Example:
                    // pageTag "home", extraTag "a" and platform 2 give the tag "home.wxfxcs+a",
                    // reward target 0 and a report of (id, 0, 2, "").
                    switch (event.getPlatform()) {
                        case 1:
                            // With an empty pageTag no tag is recorded, but the reward and the
                            // report still go out.
                            if (StringUtil.isNotEmpty(pageTag)) {
                                sb.append(pageTag).append(".wbfxcs");
                                if (StringUtil.isNotEmpty(extraTag)) {
                                    sb.append("+").append(extraTag);
                                }
                                StatisticsCache.getInstance().putButtonData(sb.toString());
                            }
                            rewardShare(2);
                            reportShareResult(event.getId(), 0, 1, "");
                            break;
                        case 2:
                            if (StringUtil.isNotEmpty(pageTag)) {
                                sb.append(pageTag).append(".wxfxcs");
                                if (StringUtil.isNotEmpty(extraTag)) {
                                    sb.append("+").append(extraTag);
                                }
                                StatisticsCache.getInstance().putButtonData(sb.toString());
                            }
                            rewardShare(0);
                            reportShareResult(event.getId(), 0, 2, "");
                            break;
                        case 3:
                            if (StringUtil.isNotEmpty(pageTag)) {
                                sb.append(pageTag).append(".pyqfxcs");
                                if (StringUtil.isNotEmpty(extraTag)) {
                                    sb.append("+").append(extraTag);
                                }
                                StatisticsCache.getInstance().putButtonData(sb.toString());
                            }
                            rewardShare(1);
                            reportShareResult(event.getId(), 0, 3, "");
                            break;
                        case 4:
                            if (StringUtil.isNotEmpty(pageTag)) {
                                sb.append(pageTag).append(".qqfxcs");
                                if (StringUtil.isNotEmpty(extraTag)) {
                                    sb.append("+").append(extraTag);
                                }
                                StatisticsCache.getInstance().putButtonData(sb.toString());
                            }
                            rewardShare(3);
                            reportShareResult(event.getId(), 0, 4, "");
                            break;
                        default:
                            break;
                    }

                    break;
                // share failed
                case 1:
                    if (view != null) {
                        // A failure reports code 1 with type 0, whatever the platform was.
                        view.onShareResult(event.getId(), 1, 0, "");
                    }
                    break;
                // share started
                case 3:
                    // Start tags join pageTag and extraTag the same way as success tags, without
                    // the "cs" ending; for example pageTag "home" and platform 4 give "home.qqfx"
                    // when extraTag is empty.
                    switch (event.getPlatform()) {
                        case 1:
                            sb.append(pageTag).append(".wbfx");
                            if (StringUtil.isNotEmpty(extraTag)) {
                                sb.append("+").append(extraTag);
                            }
                            StatisticsCache.getInstance().putButtonData(sb.toString());
                            break;
                        case 2:
                            sb.append(pageTag).append(".wxfx");
                            if (StringUtil.isNotEmpty(extraTag)) {
                                sb.append("+").append(extraTag);
                            }
                            StatisticsCache.getInstance().putButtonData(sb.toString());
                            break;
                        case 3:
                            sb.append(pageTag).append(".pyqfx");
                            if (StringUtil.isNotEmpty(extraTag)) {
                                sb.append("+").append(extraTag);
                            }
                            StatisticsCache.getInstance().putButtonData(sb.toString());
                            break;
                        case 4:
                            sb.append(pageTag).append(".qqfx");
                            if (StringUtil.isNotEmpty(extraTag)) {
                                sb.append("+").append(extraTag);
                            }
                            StatisticsCache.getInstance().putButtonData(sb.toString());
                            break;
                        case 6:
                            // Codes 6 to 8 record no tag; they report code 0 to the view as soon
                            // as the share starts.
                            reportShareResult(event.getId(), 0, 6, "");
                            break;
                        case 7:
                            reportShareResult(event.getId(), 0, 7, "");
                            break;
                        case 8:
                            reportShareResult(event.getId(), 0, 8, "");
                            break;
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Skips the call when no view was given.
     */
    private void reportShareResult(int id, int code, int type, String message) {
        if (view != null) {
            view.onShareResult(id, code, type, message);
        }
    }

    //分享成功后奖励分享
    private void rewardShare(int type){
        // Nothing is sent when no reward id was given. The body carries the reward id as text, a
        // fixed type of 0 and the mapped target, and is handed to the statistics manager.
        if(rewardId != -1){
            ShareRewardBody shareRewardBody = new ShareRewardBody();
            shareRewardBody.setId(String.valueOf(rewardId));
            shareRewardBody.setType(0);
            shareRewardBody.setTarget_plat(type);
            SdkClient.getStatisticsManager().reportShareReward(shareRewardBody);
        }
    }
}
