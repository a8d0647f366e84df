/*
 * Records which top-level Fragments have resumed in each Activity and, when asked, reports a page
 * switch for one visible Fragment. onFragmentResumed adds each new parent-less Fragment, as a weak
 * reference, to a per-Activity list and tags its view. trackVisibleFragments later scans that list
 * and picks a Fragment that is neither hidden nor has a false user-visible hint. It makes that
 * Fragment currentFragment, updates the shared Tracker page data and uploads a visit-page event.
 * Weak references and a weakly keyed map let Activities and Fragments be collected while still
 * recorded here.
 */
package com.elveza.android.lib.tracking.callback;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.utils.TimeFormatUtils;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;
import com.elveza.android.lib.tracking.utils.ViewTrackUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Fragment 页面流。
 */

public class TrackFragmentLifecycleCallBacks extends FragmentManager.FragmentLifecycleCallbacks {

    // 使用一个 Map 存储 Activity 和 Fragment 的对应关系
    private WeakHashMap<Activity, List<WeakReference<Fragment>>> fragmentMap;
    /**
     * Last Fragment reported by trackVisibleFragments or set through setCurrentFragment; list
     * entries are compared against this reference object by identity so the same entry is not
     * reported twice in a row.
     */
    private WeakReference<Fragment> currentFragment;

    /**
     * Optional custom page tags, looked up by the Activity's simple class name concatenated with
     * the Fragment's.
     */
    private HashMap<String, String> pageTags = new HashMap<>();

    @Override public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        // A Fragment without UI has a null view, so WebView setup runs only when a view exists.
        if (f.getView() != null) {
            ViewTrackUtils.initWebViews(f.getView());
        }
    }

    @Override public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
    }

    @Override public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
    }

    @Override public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        // 忽略 SupportRequestManagerFragment
        if ("SupportRequestManagerFragment".equals(SystemUtils.getSimpleClassName(f))) {
            return;
        }

        WeakReference<Fragment> weakF = new WeakReference<Fragment>(f);

        // 没有父 Fragment 时，保存到列表中
        if (f.getParentFragment() == null) {

            // Created lazily on the first top-level resume; until then trackVisibleFragments finds
            // no map and does nothing.
            if (fragmentMap == null) {
                fragmentMap = new WeakHashMap<>();
            }

            // The first Fragment for an Activity starts its list; later ones are appended only if
            // not already present, so resuming the same Fragment again neither adds a duplicate
            // nor re-tags its view.
            if (fragmentMap.get(f.getActivity()) == null) {
                List<WeakReference<Fragment>> lists = new ArrayList<>();
                lists.add(weakF);
                if (f.getView() != null) {
                    f.getView().setTag(R.id.tag_fragment, SystemUtils.getSimpleClassName(f));
                }
                fragmentMap.put(f.getActivity(), lists);
            } else {
                if (!containsFragment(fragmentMap.get(f.getActivity()), f)) {
                    fragmentMap.get(f.getActivity()).add(weakF);
                    if (f.getView() != null) {
                        f.getView().setTag(R.id.tag_fragment, SystemUtils.getSimpleClassName(f));
                    }
                }
            }
        }
    }

    @Override public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
    }

    /**
     * Compares the referenced Fragment by identity, skipping null and cleared references.
     */
    private static boolean containsFragment(List<WeakReference<Fragment>> list, Fragment f) {
        for (WeakReference<Fragment> ref : list) {
            if (ref != null && ref.get() == f) {
                return true;
            }
        }
        return false;
    }

    /**
     * 找到 Activity 中当前可见的 Fragment，并上报页面切换
     *
     * @param activity
     */
    public void trackVisibleFragments(Activity activity) {
        try {
            if (activity == null) {
                // nothing
            } else if (!(activity instanceof FragmentActivity)) {
                // nothing
            } else if (fragmentMap == null) {
                // nothing
            } else {
                // Null or empty when no top-level Fragment of this Activity has resumed yet; in
                // both cases nothing is reported.
                List<WeakReference<Fragment>> fragments = fragmentMap.get(activity);

                if (fragments == null) {
                } else if (fragments.size() <= 0) {
                } else {
                    // Collects the Fragments visible right now: still referenced, not hidden, and
                    // with a true user-visible hint.
                    List<WeakReference<Fragment>> fs = new ArrayList<>();
                    for (WeakReference<Fragment> fff : fragments) {
                        if (fff == null) {
                        } else if (fff.get() == null) {
                        } else {
                            if (!fff.get().isHidden() && fff.get().getUserVisibleHint()) {
                                fs.add(fff);
                            }
                        }
                    }


                    // With several visible Fragments, such as pages in a pager, nothing is
                    // reported when currentFragment is among them. List.contains uses
                    // WeakReference equality, which is identity, so only the same reference object
                    // matches. Otherwise the first visible Fragment in resume order is reported.
                    if (fs.size() > 1) {
                        for (int i = 0; i < fragments.size(); i++) {
                            WeakReference<Fragment> fragmentWeakReference = fragments.get(i);
                            if (fs.contains(currentFragment)) {
                                // nothing
                            } else if (fragmentWeakReference.get() == null) {
                                // nothing
                            } else if (fragmentWeakReference.get().isHidden()) {
                                // nothing
                            } else if (!fragmentWeakReference.get().getUserVisibleHint()) {
                                // nothing
                            } else {
                                currentFragment = fragmentWeakReference;

                                // The key is the two getSimpleClassName results joined, so "Main"
                                // and "Home" give "MainHome"; when no non-blank tag is stored
                                // under that key, the key itself becomes the page tag.
                                String pageTag = pageTags.get(SystemUtils.getSimpleClassName((Object) activity) + SystemUtils.getSimpleClassName(fragmentWeakReference));
                                if (SystemUtils.isBlank(pageTag)) {
                                    pageTag = SystemUtils.getSimpleClassName((Object) activity) + SystemUtils.getSimpleClassName(fragmentWeakReference);
                                }

                                // 埋点
                                Tracker.getTrackData().setPageTag(Tracker.getTrackData().getLastPageTag());
                                Tracker.getTrackData().setStartElapsedTime(SystemClock.elapsedRealtime());
                                Tracker.getTrackData().setStartTimestamp(TimeFormatUtils.nowIsoTimestamp());
                                // Reads the page tag just restored from the last page tag, so the
                                // refer tag becomes the previous page; this must run before the
                                // new tag is set below.
                                Tracker.getTrackData().setReferPageTag(Tracker.getTrackData().getPageTag());

                                // 更新 PageTag
                                Tracker.getTrackData().setPageTag(pageTag);

                                // Uploads a visit-page event built after the session data was
                                // updated; the break then ends the scan, so at most one page
                                // switch is reported per call.
                                TrackEventBuilder.uploadVisitPage(Tracker.getContext(),
                                                TrackEventBuilder.buildOverSessionEvent());

                                break;
                            }
                        }
                    } else {
                        // With zero or one visible Fragment: zero finds no match and reports
                        // nothing. One is reported unless its list entry is the very reference
                        // held in currentFragment, so a repeat call without a change does not
                        // report it again.
                        for (int i = 0; i < fragments.size(); i++) {
                            WeakReference<Fragment> fragmentWeakReference = fragments.get(i);
                            if (fragmentWeakReference == null) {
                                // nothing
                            } else if (fragmentWeakReference == currentFragment) {
                                // nothing
                            } else if (fragmentWeakReference.get() == null) {
                                // nothing
                            } else if (fragmentWeakReference.get().isHidden()) {
                                // nothing
                            } else if (!fragmentWeakReference.get().getUserVisibleHint()) {
                                // nothing
                            } else {
                                currentFragment = fragmentWeakReference;

                                String pageTag = pageTags.get(SystemUtils.getSimpleClassName((Object) activity) + SystemUtils.getSimpleClassName(fragmentWeakReference));
                                if (SystemUtils.isBlank(pageTag)) {
                                    pageTag = SystemUtils.getSimpleClassName((Object) activity) + SystemUtils.getSimpleClassName(fragmentWeakReference);
                                }

                                // 埋点
                                Tracker.getTrackData().setPageTag(Tracker.getTrackData().getLastPageTag());
                                Tracker.getTrackData().setStartElapsedTime(SystemClock.elapsedRealtime());
                                Tracker.getTrackData().setStartTimestamp(TimeFormatUtils.nowIsoTimestamp());
                                Tracker.getTrackData().setReferPageTag(Tracker.getTrackData().getPageTag());

                                // 更新 PageTag
                                Tracker.getTrackData().setPageTag(pageTag);

                                TrackEventBuilder.uploadVisitPage(Tracker.getContext(),
                                                TrackEventBuilder.buildOverSessionEvent());

                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the scan or the upload are logged and not rethrown to the caller.
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
    }

    /**
     * Returns null both when nothing has been recorded and when the referenced Fragment has been
     * collected.
     */
    public Fragment getCurrentFragment() {
        if (currentFragment == null) {
            return null;
        } else {
            return currentFragment.get();
        }
    }

    public void setCurrentFragment(Fragment f) {
        // Wraps f in a new reference that matches no list entry by identity, so the next
        // trackVisibleFragments call can still report f.
        currentFragment = new WeakReference<Fragment>(f);
    }

    /**
     * 根据需求添加
     */
    public void setPageTags(HashMap<String, String> s) {
        // Replaces the whole map rather than merging into it; keys must follow the
        // Activity-plus-Fragment simple class name form used for lookup.
        pageTags = s;
    }
}
