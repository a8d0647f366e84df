/*
 * Shows, hides and looks up support-library fragments by the id of the container view they sit in,
 * or by their tag. The show methods all end in showFragmentTransaction: it scans the manager's
 * fragments, reuses one of the same class and tag in that container, and hides every other
 * fragment there. If none matches, it creates and adds a new one, all within one transaction.
 * Container membership is judged by the id of the ViewGroup that is the parent of each fragment's
 * view. Because of this, a fragment whose view is not attached yet is not seen by these lookups.
 */
package com.elveza.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment相关的方法集合，包括添加、显示、隐藏等
 */
public class FragmentUtil {
    /**
     * @CnCommentRef Add Fragment to fixed container or Show fragment in container, add it if no one is there 向窗口容器添加Fragment。
     * 若存在容器中，则只显示，不新加。 与hide 对应
     * @CnEndRef
     */
    public static Fragment showFragment(FragmentManager fm, int cntId, Class<? extends Fragment> fragmentClass, String tag) {
        // Passes -1 for both animations, so no custom animation is set; it adds rather than
        // replaces and keeps no back-stack entry.
        return showFragmentAnimated(fm, cntId, fragmentClass, tag, -1, -1, false);
    }

    /**
     * 使用指定动画显示Fragment
     */
    public static Fragment showFragmentAnimated(FragmentManager fragmentManager, int cntId, Class<? extends Fragment> fragmentClass, String tag, int pushInAnimation,
                                                int pushOutAnimation, boolean isShowPrevious) {
        // Always adds a new fragment rather than replacing the container's contents.
        return showFragmentTransaction(fragmentManager, cntId, fragmentClass, tag, pushInAnimation, pushOutAnimation, isShowPrevious, true);
    }

    /**
     * @param cntId                 容器Id
     * @param fragmentClass         要添加的Fragment类型
     */
    public static Fragment showFragmentTransaction(FragmentManager fragmentManager, int cntId, Class<? extends Fragment> fragmentClass, String tag, int pushInAnimation, int pushOutAnimation, boolean isShowPrevious, boolean isAdd) {
        // 类型相同且tag相同才视为同一个Fragment
        Fragment showFragment = null;
        //先在容器中找，没有再创建
        List<Fragment> fragmentList = fragmentManager.getFragments();

        // getFragments may give null when nothing was ever added, so an empty list keeps the loop
        // below uniform.
        if (fragmentList == null) {
            fragmentList = new ArrayList<Fragment>();
        }
        // Collects every other fragment in the same container so that only the target stays
        // visible after the commit.
        List<Fragment> hidelList = new ArrayList<Fragment>();

        // tag.equals is reached only for fragments in the container, so a null tag fails only when
        // the container holds one. If several fragments match, the last one in the list is used.
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.getView() != null && fragment.getView().getParent() != null
                    && ((ViewGroup) fragment.getView().getParent()).getId() == cntId) {
                if (fragment.getClass() == fragmentClass && tag.equals(fragment.getTag())) {
                    showFragment = fragment;
                } else {
                    hidelList.add(fragment);
                }
            }
        }
        boolean hasAdd = false;
        if (showFragment == null) {
            // Creation goes through the class name with the app context, so the class needs a
            // public no-argument constructor.
            showFragment = Fragment.instantiate(AppContext.getContext(), fragmentClass.getName());
            hasAdd = true;
        }

        FragmentTransaction fgTransaction = fragmentManager.beginTransaction();
        // Custom animations are set only when both ids are given. The same pair is reused for the
        // pop direction, so going back plays the same animations.
        if (pushInAnimation != -1 && pushOutAnimation != -1) {
            fgTransaction.setCustomAnimations(pushInAnimation, pushOutAnimation, pushInAnimation, pushOutAnimation);
        }

        for (Fragment fragment : hidelList) {
            fgTransaction.hide(fragment);
        }
        // When isAdd is false, replace removes whatever the container holds before adding the new
        // fragment, so the hide calls above only matter for the add path.
        if (hasAdd) {
            if (isAdd) {
                fgTransaction.add(cntId, showFragment, tag);
            } else {
                fgTransaction.replace(cntId, showFragment, tag);
            }
        } else {
            // An existing match is only unhidden, which keeps its state and view.
            fgTransaction.show(showFragment);
        }

        try {
            // With a back-stack entry, plain commit is used, which throws once the activity state
            // is saved. Without one, the state-loss variant is used. Any commit failure is
            // swallowed and the fragment is still returned.
            if (isShowPrevious) {
                fgTransaction.addToBackStack(null);
                fgTransaction.commit();
            } else {
                fgTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // 提交失败时忽略
        }
        return showFragment;
    }

    /**
     * @CnCommentRef Show fragment in container 在容器中显示Fragment
     * @CnEndRef
     */
    public static Fragment showFragmentInContainer(FragmentManager fm, int cntId, String tag) {
        // Returns null when nothing is found or the manager has no fragments.
        Fragment showFragment = null;
        if (fm.getFragments() == null) {
            return null;
        }
        Fragment targetFragment = findFragmentInContainer(fm, cntId, tag);
        if (targetFragment != null) {
            // The container id is read back from the view's parent, so the lookup in
            // showFragmentTransaction finds this same instance by class and tag and hides its
            // siblings.
            showFragment = showFragment(fm, ((ViewGroup) targetFragment.getView().getParent()).getId(), targetFragment.getClass(), tag);
        }
        return showFragment;
    }

    /**
     * Needs the fragment's view attached to a parent to learn its container. Otherwise it returns
     * null without showing anything.
     */
    public static Fragment showFragmentByTag(FragmentManager fm, String tag) {
        Fragment targetFragment = fm.findFragmentByTag(tag);
        if (targetFragment == null || targetFragment.getView() == null || targetFragment.getView().getParent() == null) {
            return null;
        }
        return showFragment(fm, ((ViewGroup) targetFragment.getView().getParent()).getId(), targetFragment.getClass(), tag);
    }

    /**
     * @CnCommentRef Hide fragment in container. 在容器中隐藏Fragment
     * @CnEndRef
     */
    public static Fragment hideFragmentInContainer(FragmentManager fm, int cntId, String tag) {
        // Hides the tag match in the container without a back-stack entry, using a state-loss
        // commit. It returns the hidden fragment, or null.
        Fragment hideFragment = null;
        if (fm.getFragments() == null) {
            return null;
        }
        Fragment targetFragment = findFragmentInContainer(fm, cntId, tag);
        if (targetFragment != null) {
            FragmentTransaction phoneFragment = fm.beginTransaction();
            phoneFragment.hide(targetFragment);
            phoneFragment.commitAllowingStateLoss();
            hideFragment = targetFragment;
        }
        return hideFragment;
    }

    /**
     * Unlike the container variant, this also hides a fragment whose view is not attached.
     */
    public static Fragment hideFragmentByTag(FragmentManager fm, String tag) {
        Fragment targetFragment = fm.findFragmentByTag(tag);
        if (targetFragment == null) {
            return null;
        }
        FragmentTransaction phoneFragment = fm.beginTransaction();
        phoneFragment.hide(targetFragment);
        phoneFragment.commitAllowingStateLoss();

        return targetFragment;
    }

    /**
     * 在窗口容器中查找Fragment
     */
    public static Fragment findFragmentInContainer(FragmentManager fm, int cntId, String tag) {
        // Matches on tag only, ignoring class; the last match in the list wins.
        Fragment findFragment = null;
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.getView() != null && fragment.getView().getParent() != null
                        && ((ViewGroup) fragment.getView().getParent()).getId() == cntId) {
                    if (tag.equals(fragment.getTag())) {
                        findFragment = fragment;
                    }
                }
            }
        }
        return findFragment;
    }

    public static Fragment findFragmentByTag(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }
}
