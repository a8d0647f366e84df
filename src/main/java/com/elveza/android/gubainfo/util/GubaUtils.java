/*
 * Helpers for post lists and post pages. They map a raw verification score to one of three V
 * levels, use that level for avatars and badge icons, and set the like icon on a TextView. They
 * also build texts for shared posts and count labels. getVLevel is the common step: loadImageWithV
 * and setVIcon both pass their string through it before choosing what to show. The count
 * formatters take their colors from the current skin, and the remaining methods are separate
 * string helpers with fallbacks for blank or failing input.
 */
package com.elveza.android.gubainfo.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;

import java.net.URLDecoder;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class GubaUtils {

  public final static int NAME_LENS = 16;
  public final static int SAVE_DAYS = 7;
  public static final int BITMAP_ROUND = 10;
  public static final int V_LEVEL_ONE = 1;
  public static final int V_LEVEL_TWO = 2;
  public static final int V_LEVEL_ZERO = 0;

  // 获取V字图标的级别
  public static int getVLevel(String vLevel) {
    int level = 0;
    int tmp = 0;
    // Blank or unparseable input leaves tmp at 0 and so gives level 0. For example, "abc" gives 0,
    // "15000" gives 1 and "30000" gives 2.
    if(!TextUtils.isEmpty(vLevel)){
      try {
        tmp = Integer.parseInt(vLevel);
      } catch (NumberFormatException e) {
      	e.printStackTrace();
      }
    }
    // Any value below 10000, negatives included, is level 0; 10000 to 29999 is level 1; 30000 and
    // up is level 2.
    if (tmp < 0 || (tmp >= 0 && tmp < 10000)) {
      level = V_LEVEL_ZERO;
    } else if (tmp >= 10000 && tmp < 30000) {
      level = V_LEVEL_ONE;
    } else if (tmp >= 30000) {
      level = V_LEVEL_TWO;
    }
    return level;
  }

  /** Loads the head image at url into image, rounded, the default head until it comes. */
  public static void loadImage(ImageView image, String url) {
    AvatarLoader.loadAvatarFromUrl(url, image, BITMAP_ROUND, R.drawable.guba_icon_default_head, V_LEVEL_ZERO);
  }

  /** The same, for a user of the verified level vLevel ("0", "1", "2"). */
  public static void loadImageWithV(ImageView image, String url, String vLevel) {
    // vLevel is the raw score string, and getVLevel turns it into the level passed to
    // AvatarLoader, so "20000" loads with level 1.
    AvatarLoader.loadAvatarFromUrl(url, image, BITMAP_ROUND, R.drawable.guba_icon_default_head, getVLevel(vLevel));
  }

  // 设置V图标级别
  public static void setVIcon(ImageView image, String level) {
    int v_level = getVLevel(level);
    // Level 0 hides the badge with GONE so it takes no space; levels 1 and 2 make it visible with
    // the yellow or blue icon.
    if (v_level == V_LEVEL_ZERO) {
      image.setVisibility(View.GONE);
    } else if (v_level == V_LEVEL_ONE) {
      image.setVisibility(View.VISIBLE);
      image.setImageResource(R.drawable.v_yellow);
    } else if (v_level == V_LEVEL_TWO) {
      image.setVisibility(View.VISIBLE);
      image.setImageResource(R.drawable.v_blue);
    }
  }

  // 设置点赞按钮状态
  public static void setLikeView(boolean isLike, TextView like) {
    if (isLike) {
      Drawable drawable = AppContext.getContext().getResources()
          .getDrawable(R.drawable.gubainfo_listitem_cancel_like);
      // setCompoundDrawables draws with the drawable's own bounds, so they are set first. The
      // liked icon is sized by its minimum size and the unliked one by its intrinsic size.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(),
          drawable.getMinimumHeight());
      like.setCompoundDrawables(drawable, null, null, null);
    } else {
      Drawable drawable = AppContext.getContext().getResources()
          .getDrawable(R.drawable.gubainfo_listitem_like);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
          drawable.getIntrinsicHeight());
      like.setCompoundDrawables(drawable, null, null, null);
    }
  }

  /**
   * Same as setLikeView but with the post page's icons, both states sized by minimum width and
   * height.
   */
  public static void setContentLikeView(boolean isLike, TextView like) {
    if (isLike) {
      Drawable drawable = AppContext.getContext().getResources()
          .getDrawable(R.drawable.gubainfo_content_bottom_cancel_like);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(),
          drawable.getMinimumHeight());
      like.setCompoundDrawables(drawable, null, null, null);
    } else {
      Drawable drawable = AppContext.getContext().getResources()
          .getDrawable(R.drawable.gubainfo_content_bottom_like);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(),
          drawable.getMinimumHeight());
      like.setCompoundDrawables(drawable, null, null, null);
    }
  }

  /**
   * 格式化来源，如：来自 xxxx
   * 
   * @param from
   * @return
   */
  public static String formatFrom(String from) {
    // A blank value comes back unchanged, null included, so no "来自" prefix appears with nothing
    // after it.
    return StringUtil.isBlank(from) ? from : "来自 " + from;
  }

  /**
   * 获得分享内容到微信好友
   * @param mSharedNickName
   * @param postTitle
   * @param postContent
   * @return
   */
  public static String getShareContent_WX_HY(String mSharedNickName,
      String postTitle, String postContent) {
    
    // Content longer than 40 characters is cut to its first 40 plus "...", so 50 characters become
    // 43; blank content is kept as is.
    if (StringUtil.isNotBlank(postContent) && postContent.length() > 40) {
      postContent = postContent.substring(0, 40) + "...";
    }
    
    
    return mSharedNickName + "在" + postTitle + "发表了：" + postContent;
  }

  
  public static String getShareTitle_WX_PYQ(String mSharedNickName,
      String postTitle, String postContent,String forward_title,String forward_nick) {
    
    
    // With no forward title, the post content is used, cut to 40 characters plus "...", and it
    // must not be null here; with a forward title, that title replaces the content.
    if (StringUtil.isBlank(forward_title)) {
      if (postContent.length() > 40)
      postContent = postContent.substring(0, 40) + "...";
    }else{
      postContent = forward_title;
    }
    
    if (StringUtil.isNotBlank(forward_nick) && ! "0".equals(forward_nick)) {
    }
    
    
    return mSharedNickName + "：" +postContent +"_股吧";
  }

  // startTime无效或距今超过阀值时返回true
  public static boolean isSaveTooLong(long startTime, long thresholdTime) {
    // A start time of zero or less counts as too long. Otherwise elapsed milliseconds are
    // compared: a start 5000 ms ago gives true with threshold 3000 and false with 6000.
    if (startTime <= 0
        || (System.currentTimeMillis() - startTime) > thresholdTime) {
      return true;
    }
    return false;
  }

  //如果结果为空或为0，返回text；否则返回带颜色的result
  public static CharSequence formatCount(String text, String result) {
    result = UrlUtil2.normalize(result);
    // A normalized count that is empty or exactly "0" gives back the plain text; any other value
    // is returned on its own, colored with the skin's em_skin_color_21.
    if (TextUtils.isEmpty(result) || result.equals("0")) {
      return text;
    } else {
		int color = SkinManager.getTheme().getColor(R.color.em_skin_color_21);
		return UrlUtil2
                .colorText(result, color);
    }
  }

	//同formatCount一样，只是颜色按当前皮肤取固定值
	public static CharSequence formatCountBlack(String text, String result) {
		result = UrlUtil2.normalize(result);
		if (TextUtils.isEmpty(result) || result.equals("0")) {
			return text;
		} else {
			int color;
			// The white skin uses one orange and every other skin a brighter one.
			if(SkinManager.getTheme() == SkinTheme.WHITE){
				color = 0xFFEA5504;
			}else{
				color = 0xFFFF5C00;
			}
			return UrlUtil2
					.colorText(result, color);
		}
	}

  public static String formatText(String result){
    if (TextUtils.isEmpty(result)){
      // Null or empty input shows "--" as a placeholder.
      return  "--";
    }else{
      return result;
    }
  }

	public static String decodeUrl(String data) {
		try {
			// Decodes percent escapes and '+' as UTF-8. On any exception, such as a malformed
			// escape or null input, the input is returned unchanged.
			data = URLDecoder.decode(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
