/*
 * Walks an Android view hierarchy to find clickable views and describes each one as a
 * TrackViewEntity. Each entity gets a slash-separated path, a positional index and an on-screen
 * frame in scaled dp. uploadViewTree does this on a shared thread pool and drops views outside the
 * screen. In mode 1003 it copies event names from the configuration stored under the page tag,
 * using matchesEntity, before it signals the handler with message 4. bindHierarchyListener makes
 * child additions post a debounced message 2 to the same handler. The other helpers find fragment
 * tags, list positions and WebViews by walking parents up to the DecorView.
 */
package com.elveza.android.lib.tracking.utils;

import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity.Frame;
import com.elveza.android.lib.tracking.data.UploadViewEntity;
import com.elveza.android.lib.tracking.hook.ExecutorHolder;
import com.elveza.android.lib.tracking.ui.TrackOverlayView;

import java.util.ArrayList;
import java.util.List;

public class ViewTrackUtils
{

  /**
   * Only a visible ViewGroup is searched. Under a RecyclerView every visible, clickable descendant
   * is taken in one pass. Elsewhere the method takes each clickable direct child, adds every child
   * of an AdapterView whether clickable or not, and recurses into each visible child.
   */
  private static List<View> collectClickableViews(View view)
  {
    List views = new ArrayList();
    // A visibility of 0 is View.VISIBLE.
    if (((view instanceof ViewGroup)) && (view.getVisibility() == 0)) {
      if ((view instanceof RecyclerView)) {
        List children = getAllDescendants(view);
        for (int i = 0; i < children.size(); i++) {
          View child = (View)children.get(i);
          if ((child.getVisibility() == 0) && (child.isClickable()))
            views.add(child);
        }
      } else {
        for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
          View child = ((ViewGroup)view).getChildAt(i);
          if ((child.getVisibility() == 0) && (child.isClickable()))
            views.add(child);
          else if (child.getVisibility() != 0) {
            // An invisible child is skipped together with its whole subtree.
            continue;
          }

          if ((child instanceof AdapterView)) {
            for (int j = 0; j < ((AdapterView)child).getChildCount(); j++) {
              views.add(((AdapterView)child).getChildAt(j));
            }
          }

          views.addAll(collectClickableViews(child));
        }
      }
    }
    return views;
  }

  /**
   * Returns descendants in depth-first pre-order, excluding the root itself. An invisible child is
   * listed, but its own children are not.
   */
  public static List<View> getAllDescendants(View view)
  {
    List viewsList = new ArrayList();
    if (((view instanceof ViewGroup)) && (view.getVisibility() == 0)) {
      for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
        View child = ((ViewGroup)view).getChildAt(i);
        viewsList.add(child);
        viewsList.addAll(getAllDescendants(child));
      }
    }
    return viewsList;
  }

  public synchronized static void uploadViewTree(final UploadViewEntity uploadEntity, final View rootView, final String pageTag, final Handler handler)
  {
    // The synchronized modifier only covers submitting the task; the walk, the matching and the
    // filtering all run later on a pool thread.
    ExecutorHolder.getInstance().pool.execute(new Runnable() {
      public void run()
      {
        try {
          List views = ViewTrackUtils.collectClickableViews(rootView);
          if (Tracker.getInstance().getMode() == 1003) {
            List configurationList = RecorderStore.loadEntityList(pageTag);
            for (int i = 0; i < views.size(); i++) {
              TrackViewEntity trackViewEntity = ViewTrackUtils.createViewEntity((View)views.get(i), pageTag);
              Frame frame = trackViewEntity.frame;
              for (int j = 0; j < configurationList.size(); j++) {
                if (!ViewTrackUtils.matchesEntity(trackViewEntity, (TrackViewEntity)configurationList.get(j)))
                  continue;
                // The loop does not break, so when several configuration entries match, the last
                // one's event name wins.
                trackViewEntity.eventName = ((TrackViewEntity)configurationList.get(j)).eventName;
                trackViewEntity._isConfiguration = true;
              }

              // The screen size is converted to dp so it can be compared with the frame.
              int screenHeight = DeviceInfo.pxToDp(DeviceInfo.getScreenHeight());
              int screenWidth = DeviceInfo.pxToDp(DeviceInfo.getScreenWidth());
              // Skips a view whose top is at or above 0, whose bottom reaches 10 dp past the
              // screen height, which starts at or beyond the right edge, or which ends within 5 dp
              // of the left edge; e.g. a frame with top 0 is never uploaded.
              if ((frame.top <= 0) || (frame.top + frame.height >= screenHeight + 10) || (frame.left >= screenWidth) || (frame.left + frame.width <= 5))
                continue;
              if (uploadEntity != null)
                uploadEntity.viewTreeList.add(trackViewEntity);
            }
          }
          else
          {
            for (int i = 0; i < views.size(); i++) {
              TrackViewEntity trackViewEntity = ViewTrackUtils.createViewEntity((View)views.get(i), pageTag);
              Frame frame = trackViewEntity.frame;

              int screenHeight = DeviceInfo.pxToDp(DeviceInfo.getScreenHeight());
              int screenWidth = DeviceInfo.pxToDp(DeviceInfo.getScreenWidth());
              if ((frame.top <= 0) || (frame.top + frame.height >= screenHeight + 10) || (frame.left >= screenWidth) || (frame.left + frame.width <= 5))
                continue;
              if (uploadEntity != null)
                uploadEntity.viewTreeList.add(trackViewEntity);
            }
          }
          // Sent only after a full pass; if an exception is thrown it is logged and no message
          // goes out.
          handler.sendEmptyMessage(4);
        } catch (Exception e) {
          Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
      }
    });
  }

  /**
   * Builds the path from the view upward, using for each segment the R.id.tag_view_id tag, else
   * the resource name, else the simple class name, and stops below a parent whose class name
   * contains "DecorView". For example, a view whose resource name is ok, inside an unnamed
   * LinearLayout whose parent is the DecorView, gives "LinearLayout/ok".
   */
  private static StringBuilder buildViewPath(View currentView, StringBuilder path)
  {
    // A view without a parent contributes nothing, so a detached view gets an empty path.
    if ((currentView == null) || (currentView.getParent() == null)) {
      return new StringBuilder();
    }
    if (path == null)
    {
      if (currentView.getTag(R.id.tag_view_id) != null) {
        path = new StringBuilder(currentView.getTag(R.id.tag_view_id).toString());
      } else {
        String resName = ViewUtils.getViewResourceName(currentView);
        if (!SystemUtils.isBlank(resName)) {
          path = new StringBuilder(resName);
        } else {
          path = new StringBuilder(currentView.getClass().getSimpleName());
        }
      }
    }

    if ((currentView.getParent() == null) || (currentView.getParent().getClass().getSimpleName().contains("DecorView"))) {
      return path;
    }

    if ((currentView.getParent() instanceof View)) {
      View parent = (View)currentView.getParent();

      StringBuilder tempBuilder = null;
      if (parent == null) {
        tempBuilder = new StringBuilder();
      } else {
        if (parent.getTag(R.id.tag_view_id) != null)
          tempBuilder = new StringBuilder().append(parent.getTag(R.id.tag_view_id))
                  .append("/").append(path);
        else {
          String resName = ViewUtils.getViewResourceName(parent);
          tempBuilder = !SystemUtils.isBlank(resName) ? new StringBuilder(resName).append("/").append(path) : new StringBuilder(parent
                  .getClass().getSimpleName()).append("/")
                  .append(path);
        }
        // Recurses with the prefixed path; the recursion returns as soon as it reaches the
        // DecorView or a parent that is not a View.
        tempBuilder = buildViewPath(parent, tempBuilder);
      }
      return tempBuilder;
    }
    return path;
  }

  /**
   * The right-hand entity decides precision: if it is _isPrecise, the index must match too. The
   * fragment tag is compared only when the left one has a tag, so a left entity without a tag
   * matches on path alone. A null entity or a null left path never matches.
   */
  public static boolean matchesEntity(TrackViewEntity leftViewEntity, TrackViewEntity rightViewEntity)
  {
    boolean flag = true;
    if ((leftViewEntity != null) && (rightViewEntity != null)) {
      if (leftViewEntity.path == null) {
        flag = false;
      } else if (rightViewEntity._isPrecise) {
        if (leftViewEntity.fragmentTag != null)
          flag = (leftViewEntity.path.equals(rightViewEntity.path)) && (leftViewEntity.index == rightViewEntity.index) && (leftViewEntity.fragmentTag.equals(rightViewEntity.fragmentTag));
        else
          flag = (leftViewEntity.path.equals(rightViewEntity.path)) && (leftViewEntity.index == rightViewEntity.index);
      }
      else if (leftViewEntity.fragmentTag != null)
        flag = (leftViewEntity.path.equals(rightViewEntity.path)) && (leftViewEntity.fragmentTag.equals(rightViewEntity.fragmentTag));
      else
        flag = leftViewEntity.path.equals(rightViewEntity.path);
    }
    else {
      flag = false;
    }

    return flag;
  }

  /**
   * With a null view only the page tag is set, and path stays null, so such an entity never
   * matches as the left side of matchesEntity.
   */
  public static TrackViewEntity createViewEntity(View view, String pageTag)
  {
    TrackViewEntity viewEntity = new TrackViewEntity();
    String fragmentTag = null;
    if (view != null) {
      fragmentTag = getFragmentTag(view);
      viewEntity.path = buildViewPath(view, null).toString();
      viewEntity.classTag = SystemUtils.getSimpleClassName(view);
      // A RecyclerView item takes its adapter position. A view under an AbsListView, ViewPager or
      // TabLayout takes its position there, and any other view takes its index in its parent.
      // isInRecyclerView reports true for a parentless view; findListContainer then returns null,
      // and the swallowed exception leaves the index at -1.
      if (isInRecyclerView(view))
        viewEntity.index = getRecyclerPosition(findListContainer(view));
      else if (hasAdapterIndex(view))
        viewEntity.index = getAdapterIndex(view);
      else {
        viewEntity.index = getIndexInParent(view);
      }
      // An inset of 0 leaves the size unchanged, so this call only clamps the frame to the screen
      // width.
      viewEntity.frame = insetFrame(computeFrame(view), 0);
    }
    if (!SystemUtils.isBlank(fragmentTag)) {
      // The fragment tag is appended to the page tag, so views in different fragments are stored
      // under separate page keys.
      viewEntity._pageTag = (pageTag + fragmentTag);
    } else {
      viewEntity._pageTag = pageTag;
    }
    viewEntity.fragmentTag = fragmentTag;
    return viewEntity;
  }

  /**
   * Clamps horizontally: with a 360 dp screen, left 300 and width 100 becomes width 60, and left
   * -10 with width 100 becomes left 0 and width 90.
   */
  private static Frame insetFrame(Frame frame, int inset)
  {
    frame.height -= inset * 2;
    frame.width -= inset * 2;
    frame.left += inset;
    frame.top += inset;
    if (frame.width + frame.left > DeviceInfo.getScreenWidthDp()) {
      frame.width = (DeviceInfo.getScreenWidthDp() - frame.left);
    }

    if (frame.left < 0) {
      frame.width += frame.left;
      frame.left = 0;
    }

    return frame;
  }

  public static void bindHierarchyListener(View rootView, final Handler handler)
  {
    // Only existing descendants get a listener, not rootView itself, and
    // setOnHierarchyChangeListener replaces any listener already set.
    List children = getAllDescendants(rootView);
    for (int i = 0; i < children.size(); i++)
      if ((children.get(i) instanceof ViewGroup))
        ((ViewGroup)children.get(i))
                .setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
                {
                  public void onChildViewAdded(View parent, View child)
                  {
                    if (handler != null) {
                      // Each added child cancels the pending message 2 and schedules it again 100
                      // ms later, so a burst of additions yields one message.
                      handler.removeMessages(2);
                      handler.sendEmptyMessageDelayed(2, 100L);
                    }
                  }

                  public void onChildViewRemoved(View parent, View child)
                  {
                  }
                });
  }

  /**
   * Walks up the parents and returns the position of the ancestor that sits directly in an
   * AbsListView or ViewPager, counted among the current children. For a TabLayout it compares the
   * children of its first child only with the original view, so only a tab view itself matches.
   * Otherwise it returns -1 on reaching the DecorView or a parent that is not a View.
   */
  private static int getAdapterIndex(View view)
  {
    int index = -1;
    if ((view == null) || (!(view.getParent() instanceof ViewGroup))) {
      return index;
    }
    ViewGroup parent = (ViewGroup)view.getParent();
    if (parent == null) {
      return index;
    }
    View itemView = view;
    do {
      if ((parent.getClass().getSimpleName().contains("DecorView"))) {
        return index;
      }

      if (((parent instanceof AbsListView)) || ((parent instanceof ViewPager))) {
        for (int i = 0; i < parent.getChildCount(); i++) {
          if (parent.getChildAt(i) == itemView)
            return i;
        }

        return -1;
      }if ((parent instanceof TabLayout))
      {
        if ((parent.getChildAt(0) == null) || (!(parent.getChildAt(0) instanceof ViewGroup))) {
          return index;
        }

        ViewGroup tabLayout = (ViewGroup)parent.getChildAt(0);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
          if (tabLayout.getChildAt(i) == view)
            return i;
        }

        return -1;
      }

      if (!(parent.getParent() instanceof View)) {
        return index;
      }

      itemView = parent;
      parent = (ViewGroup)parent.getParent();
    }while (parent != null);

    return index;
  }

  private static boolean hasAdapterIndex(View view)
  {
    return getAdapterIndex(view) != -1;
  }

  /**
   * Checks direct children only.
   */
  public static boolean hasTrackingChild(ViewGroup view)
  {
    if (view != null) {
      for (int i = 0; i < view.getChildCount(); i++) {
        if ((view.getChildAt(i) instanceof TrackOverlayView)) {
          return true;
        }
      }
    }

    return false;
  }

  public static boolean containsView(ViewGroup rootView, View targetView)
  {
    boolean result = false;
    if (rootView == targetView)
      result = true;
    else {
      // Compares identity across visible descendants only; children of invisible groups are never
      // checked.
      List children = getAllDescendants(rootView);
      for (int i = 0; i < children.size(); i++)
        if (children.get(i) == targetView)
          result = true;
    }
    return result;
  }

  private static int getRecyclerPosition(View view) {
    int position = -1;
    try {
      // A null view or layout params that are not RecyclerView.LayoutParams throw here and give
      // -1.
      position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
    }
    catch (Exception e) {
    }
    return position;
  }

  // Walks up to the ancestor sitting directly inside the enclosing list (the item view);
  // returns the topmost ancestor if the chain ends first.
  private static View findListContainer(View view)
  {
    if ((view == null) || (!(view.getParent() instanceof View)))
      return null;
    ViewGroup parent = (ViewGroup)view.getParent();

    if (parent == null) {
      return view;
    }
    View container = view;
    // The walk also stops at the DecorView, and then returns the ancestor just below it.
    while (!(parent.getClass().getSimpleName().contains("DecorView")) && !((parent instanceof RecyclerView)) && !((parent instanceof AbsListView))) {
      ViewGroup grandParent = (ViewGroup)parent.getParent();
      if (grandParent == null)
        return parent;
      container = parent;
      parent = grandParent;
    }
    return container;
  }

  private static boolean isInRecyclerView(View view) {
    boolean result = false;
    if (view == null)
      return result;
    // A view without a parent counts as being in a RecyclerView.
    if (view.getParent() == null) {
      return true;
    }
    if (!(view.getParent() instanceof View))
      return result;
    ViewGroup parent = (ViewGroup)view.getParent();
    do
    {
      if ((parent.getClass().getSimpleName().contains("DecorView")))
        return false;
      if ((parent instanceof RecyclerView))
        return true;
      if ((parent.getParent() instanceof View))
        parent = (ViewGroup)parent.getParent();
      else
        return false;
    }
    while (parent != null);

    return true;
  }

  /**
   * layoutLevel is the 1-based list position as a string, so the order of the list decides the
   * levels.
   */
  public static void assignLayoutLevels(List<TrackViewEntity> viewEntityList)
  {
    if ((viewEntityList != null))
      for (int i = 0; i < viewEntityList.size(); i++)
        ((TrackViewEntity)viewEntityList.get(i)).layoutLevel = SystemUtils.intToString(i + 1);
  }

  /**
   * The view's own R.id.tag_fragment comes first; otherwise the nearest ancestor's tag below the
   * DecorView is used, else null.
   */
  private static String getFragmentTag(View view)
  {
    String fragmentTag = null;
    if ((view == null) || (view.getParent() == null) || (!(view.getParent() instanceof View)))
    {
      return fragmentTag;
    }if (view.getTag(R.id.tag_fragment) == null) {
      ViewGroup parent = (ViewGroup)view.getParent();
      do {
        if ((parent.getClass().getSimpleName().contains("DecorView"))) {
          return null;
        }

        if (parent.getTag(R.id.tag_fragment) != null) {
          return (String)parent.getTag(R.id.tag_fragment);
        }

        if ((parent.getParent() instanceof View))
          parent = (ViewGroup)parent.getParent();
        else
          return null;
      }
      while (parent != null);
    }
    return (String)view.getTag(R.id.tag_fragment);
  }

  private static int getIndexInParent(View view) {
    if (view == null) {
      return -1;
    }
    if (!(view.getParent() instanceof ViewGroup)) {
      return -1;
    }
    ViewGroup parent = (ViewGroup)view.getParent();
    if (parent == null) {
      return -1;
    }
    for (int i = 0; i < parent.getChildCount(); i++) {
      if (parent.getChildAt(i) == view) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Pixels are turned into dp and then divided by getScaleFactor; e.g. on a screen whose longer
   * side is 800 dp the factor is 1.25, so 100 dp becomes 80.
   */
  public static Frame computeFrame(View view)
  {
    int height = view.getHeight();
    int width = view.getWidth();
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int left = location[0];
    int top = location[1];
    Frame frame = new Frame();
    float screen_scale = getScaleFactor();
    frame.height = scaleValue(DeviceInfo.pxToDp(height), screen_scale);
    frame.width = scaleValue(DeviceInfo.pxToDp(width), screen_scale);
    frame.left = scaleValue(DeviceInfo.pxToDp(left), screen_scale);
    frame.top = scaleValue(DeviceInfo.pxToDp(top), screen_scale);
    return frame;
  }

  public static float getScaleFactor() {
    int maxSide = Math.max(DeviceInfo.getScreenHeightDp(), DeviceInfo.getScreenWidthDp());
    // Screens whose longer side is up to 640 dp are not scaled.
    return maxSide > 640 ? maxSide / 640.0F : 1.0F;
  }

  public static int scaleValue(int value, float factor) {
    if (factor != 0.0F)
      return (int)(value / factor);
    return value;
  }

  public static void initWebViews(View mDecorView)
  {
    if (mDecorView != null) {
      // Only WebViews found by getAllDescendants, outside invisible groups, get the JavaScript
      // interface attached.
      List children = getAllDescendants(mDecorView);
      for (int i = 0; i < children.size(); i++)
        if ((children.get(i) instanceof WebView))
          WebViewUtils.attachJsInterface((WebView)children.get(i));
    }
  }
}
