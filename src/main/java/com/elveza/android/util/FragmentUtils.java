package com.elveza.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment's container is identified by the id of its view's parent, so fragments without an
 * attached view are never matched.
 */
public class FragmentUtils {
	/**
	 * 增量切换Fragment，对所有已经加到容器上的不是指定tag和class的Fragment做隐藏处理
	 *
	 * @param manager        FragmentManager
	 * @param id             容器id
	 * @param fragmentClass  Fragment class
	 * @param tag            Fragment tag
	 * @return 当次操作的Fragment
	 */
	public static Fragment showFragment(
			FragmentManager manager, int id, Class<? extends Fragment> fragmentClass, String tag) {
		return showFragmentAnimated(manager, id, fragmentClass, tag, -1, -1, false);
	}

	/**
	 * 增量切换Fragment，对所有已经加到容器上的不是指定tag和class的Fragment做隐藏处理
	 * 并定制动画
	 *
	 * @param manager           FragmentManager
	 * @param id                容器id
	 * @param fragmentClass     Fragment class
	 * @param tag               Fragment tag
	 * @return 当次操作的Fragment
	 */
	public static Fragment showFragmentAnimated(
			FragmentManager manager, int id, Class<? extends Fragment> fragmentClass,
			String tag, int enterAnim, int exitAnim, boolean backStack) {
		return showFragmentWithMode(manager, id, fragmentClass, tag,
				enterAnim, exitAnim, backStack, true);
	}

	/**
	 * 切换Fragment并设置切换方式
	 *
	 * @param manager           FragmentManager
	 * @param id                容器id
	 * @param fragmentClass     Fragment class
	 * @param tag               Fragment tag
	 * @param enterAnim         打开动画(-1为不做动画)
	 * @param exitAnim          关闭动画(-1为不做动画)
	 * @param backStack         是否加入回退栈
	 * @param isAdd             是否以add方式加到容器中
	 * @return 当次操作的Fragment
	 */
	public static Fragment showFragmentWithMode(
			FragmentManager manager, int id, Class<? extends Fragment> fragmentClass,
			String tag, int enterAnim, int exitAnim, boolean backStack, boolean isAdd) {
		// 首先遍历容器中已有的Fragment做处理
		List<Fragment> allfs = manager.getFragments();
		List<Fragment> toBeRemoved = new ArrayList<Fragment>();
		Fragment theFragment = null;
		if (allfs == null) {
			allfs = new ArrayList<Fragment>();
		}
		for (Fragment f : allfs) {
			if (null == f)
				continue;

			// 判断Fragment是否是在这个id容器内
			if (null == f.getView()
					|| null == f.getView().getParent()
					|| ((ViewGroup) f.getView().getParent()).getId() != id) {
				continue;
			}

			// A match needs the exact class and an equal tag. tag must not be null.
			if (f.getClass() == fragmentClass && tag.equals(f.getTag())) {
				theFragment = f;
			} else {
				toBeRemoved.add(f);
			}
		}
		// 目标Fragment不在容器内，就生成一个新的
		boolean newFragment = false;
		if (null == theFragment) {
			// Instantiated by class name, which requires a public no-argument constructor.
			theFragment = Fragment.instantiate(AppContext.getContext(), fragmentClass.getName());
			newFragment = true;
		}

		FragmentTransaction t = manager.beginTransaction();

		// Animations apply only when both are set. The same pair is reused for pop transitions.
		if (-1 != enterAnim && -1 != exitAnim) {
			t.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
		}

		// 隐藏所有的已有Fragment
		for (Fragment f : toBeRemoved) {
			// The other fragments are hidden rather than removed, so they keep their state and
			// views.
			t.hide(f);
		}

		// 是否是新建的目标Fragment
		if (newFragment) {
			if (isAdd) {
				t.add(id, theFragment, tag);
			} else {
				// replace removes every fragment in the container, including the ones just hidden.
				t.replace(id, theFragment, tag);
			}
		} else {
			t.show(theFragment);
		}

		// Commit exceptions are swallowed. The fragment is returned whether or not the commit went
		// through.
		try {
			if (backStack) {
				t.addToBackStack(null);
				t.commit();
			} else {
				t.commitAllowingStateLoss();
			}
		} catch (Exception e) {
		}
		return theFragment;
	}


	/**
	 * 切换到已经存在的某个容器里的Fragment
	 * @param manager FragmentManager
	 * @param id 容器id
	 * @param tag 要切换的Fragment tag
	 * @return 当次操作中目标Fragment
	 */
	public static Fragment showFragmentInContainer(FragmentManager manager, int id, String tag) {
		if (null == manager.getFragments()) {
			return null;
		}
		Fragment f = findFragment(manager, id, tag);
		if (null == f) {
			return null;
		}
		// The container is taken from the found view's parent. showFragment then selects the
		// fragment again by class and tag.
		return showFragment(manager, ((ViewGroup) f.getView().getParent()).getId(), f.getClass(), tag);
	}

	/**
	 * 显示指定tag的Fragment
	 * @param manager FragmentManager
	 * @param tag Fragment tag
	 * @return 当次操作中目标Fragment
	 */
	public static Fragment showFragmentByTag(FragmentManager manager, String tag) {
		Fragment f = manager.findFragmentByTag(tag);
		if (null == f || null == f.getView() || null == f.getView().getParent()) {
			return null;
		}
		// The fragment's view must be attached, since its parent's id picks the container.
		return showFragment(manager, ((ViewGroup) f.getView().getParent()).getId(), f.getClass(), tag);
	}

	// 隐藏
	/**
	 * 隐藏指定Fragment
	 * @param manager FragmentManager
	 * @param containerId 容器Id
	 * @param tag Fragment tag
	 * @return 当次操作中隐藏的Fragment
	 */
	public static Fragment hideFragment(
			FragmentManager manager, int containerId, String tag) {
		if (null == manager.getFragments()) {
			return null;
		}
		Fragment f = findFragment(manager, containerId, tag);
		if (null == f) {
			return null;
		}
		FragmentTransaction t = manager.beginTransaction();
		t.hide(f);
		// The hide is committed allowing state loss, so it also applies after state has been
		// saved.
		t.commitAllowingStateLoss();
		return f;
	}

	/**
	 * 根据Tag隐藏一个Fragment
	 * @param manager FragmentManager
	 * @param tag Fragment tag
	 * @return 当次操作中隐藏的Fragment
	 */
	public static Fragment hideFragmentByTag(FragmentManager manager, String tag) {
		Fragment f = manager.findFragmentByTag(tag);
		if (null == f) {
			return null;
		}
		FragmentTransaction t = manager.beginTransaction();
		t.hide(f);
		t.commitAllowingStateLoss();
		return f;
	}

	// 取得某个容器里的某个fragment
	/**
	 * 根据容器Id和tag，找到目标Fragment
	 * @param manager FragmentManager
	 * @param id 容器Id
	 * @param tag Fragment tag
	 * @return 目标Fragment
	 */
	public static Fragment findFragment(FragmentManager manager, int id, String tag) {
		List<Fragment> allfs = manager.getFragments();
		Fragment theFragment = null;
		if (null == allfs) {
			return null;
		}
		for (Fragment f : allfs) {
			if (null == f)
				continue;
			if (null == f.getView()
					|| null == f.getView().getParent()
					|| ((ViewGroup) f.getView().getParent()).getId() != id) {
				continue;
			}
			// If several fragments in the container share the tag, the last one in the list wins.
			if (tag.equals(f.getTag())) {
				theFragment = f;
			}
		}
		return theFragment;
	}

	// 某个容器是否包含某个Fragment
	public static boolean hasFragment(FragmentManager manager, int id, String tag) {
		return null != findFragment(manager, id, tag);
	}

	// 根据tag取得某个fragment
	public static Fragment findFragmentByTag(FragmentManager manager, String tag) {
		return manager.findFragmentByTag(tag);
	}

	// 某个Fragment是否存在
	public static boolean hasFragmentByTag(FragmentManager manager, String tag) {
		return null != findFragmentByTag(manager, tag);
	}

}
