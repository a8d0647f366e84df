/*
 * Binds a list of article comments into list rows. Each row shows avatar, name, relative time,
 * like count and state, and a comment body that can fold and expand. getView reuses rows through a
 * view holder. Clicks on the like area and the reply button change the shared FundCommentBean
 * objects directly, then call into the owning FundSeeDialogueActivity for the animation offset,
 * the login-and-reply flow and the like request. The constructor also passes a
 * CommentActionCallback to RichTextHelper.setListener, so links in rich text open pages through
 * that activity.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.FundSeeDialogueActivity;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.news.ui.SpannableTextView;
import com.elveza.android.fund.news.util.ArticleLikeReplyManager;
import com.elveza.android.fund.ui.SpanClickListener;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.util.helper.Logger2;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * Request code handed to FundUserManager.checkLogin when a like is tapped.
	 */
	public static final int loginRequestCode = 0x60;
	private LayoutInflater inflater;
	private List<FundCommentBean> comments;
	private Context context;
	private String articleId;
	/**
	 * Set before the login check and cleared when checkLogin returns true, so it stays non-null
	 * only when checkLogin returned false; getLikeView exposes it.
	 */
	private View likeClickedView;// 点赞的view
	private View commentClickedView;// 评论的view
	private ImageLoader2 dataCache;
	private FundSeeDialogueActivity dialogueActivity;
	private int fontSize;

	public View getLikeView() {
		return likeClickedView;
	}

	public View getCommentView() {
		return commentClickedView;
	}

	public CommentListAdapter(Context context, List<FundCommentBean> comments, String articleId,
                              FundSeeDialogueActivity dialogueActivity
	) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
		this.context = context;
		this.articleId = articleId;
		this.dialogueActivity = dialogueActivity;

		dataCache = new ImageLoader2("news");
		RichTextHelper.setListener(new CommentActionCallback(this.context));
		// Body text uses this dp size; the source text uses two dp less.
		fontSize = FontSizeUtil.getFontSizeDp(FontSizeUtil.getArticleFontSize());

	}

	/**
	 * When true, the last row shows the end-of-list marker layout.
	 */
	private boolean showLastTag;

	public void setShowLastTag(boolean showLastTag) {
		this.showLastTag = showLastTag;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int location) {
		return comments.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CommentViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_item_comments_list, null);
			holder = new CommentViewHolder();
			holder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_layout);
			holder.headTag = (TextView) convertView.findViewById(R.id.head_tag);
			holder.logoImage = (FundCircularImage) convertView.findViewById(R.id.img_logo);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
			holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.txt_more_layout);
			holder.likeText = (TextView) convertView.findViewById(R.id.txt_like);
			holder.goodIcon = (ImageView) convertView.findViewById(R.id.tv_good);
			holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
			holder.contentText = (SpannableTextView) convertView.findViewById(R.id.txt_content);
			holder.sourceLayout = (LinearLayout) convertView.findViewById(R.id.ll_source);
			holder.sourceContentText = (TextView) convertView.findViewById(R.id.txt_content_source);
			holder.lookTalkText = (TextView) convertView.findViewById(R.id.txt_look_talk);
			holder.lastTagLayout = (LinearLayout) convertView.findViewById(R.id.is_last_tag);
			// The holder is stored as the row's tag so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		final FundCommentBean comment = comments.get(position);
		// A null entry leaves the row unbound and returns it as is.
		if (comment == null) {
			return convertView;
		}

		holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		holder.sourceContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize - 2);

		// If both flags are set, the hot-comments label wins. Every other row hides the header
		// explicitly, because recycled rows may still have it visible.
		if (comment.isFirstHot() || comment.isFirst()) {
			holder.headLayout.setVisibility(View.VISIBLE);
			if (comment.isFirstHot()) {
				holder.headTag.setText("热门评论");
			} else if (comment.isFirst()) {
				holder.headTag.setText("最新评论");
			}
		} else {
			holder.headLayout.setVisibility(View.GONE);
		}

		if (showLastTag && position == comments.size() - 1) {
			holder.lastTagLayout.setVisibility(View.VISIBLE);
		} else {
			holder.lastTagLayout.setVisibility(View.GONE);
		}

		// A non-empty user id loads a 50-pixel avatar and makes it open the profile. Otherwise the
		// default image is set and the listener is cleared, so a recycled row cannot open the
		// previous user's profile.
		if (comment.getUserId() != null && comment.getUserId().length() > 0) {
			if (holder.logoImage != null && comment.getUserId() != null) {
				CommonUtils.loadNewsImageDefault(holder.logoImage, ImageUtils.buildImageUrl(comment.getUserId(), 50));
			}
			holder.logoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserProfile(comment);
				}
			});
		} else {
			holder.logoImage.setImageResource(R.drawable.f_qt_048);
			holder.logoImage.setOnClickListener(null);
		}

		holder.nameText.setText(comment.getNameFormat());
		holder.nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserProfile(comment);
			}
		});

		holder.timeText.setText(DisplayFormatUtil.relativeTimeFormat(comment.getReplyPublishTime(), "yyyy-MM-dd HH:mm"));
		// An empty formatted count still writes "0" but uses INVISIBLE rather than GONE, keeping
		// the row layout stable.
		if (StringUtil.isEmpty(comment.getReplyLikeCountFormat())) {
			holder.likeText.setText("0");
			holder.likeText.setVisibility(View.INVISIBLE);
		} else {
			holder.likeText.setText(comment.getReplyLikeCountFormat());
			holder.likeText.setVisibility(View.VISIBLE);
		}

		if (comment.isReplyIsLiked()) {
			holder.goodIcon.setImageResource(R.drawable.f_bar_comment_like_icon);
		} else {
			holder.goodIcon.setImageResource(R.drawable.f_bar_comment_unlike_icon);
		}
		// The like icon rides on moreLayout's tag so the click handler can fetch it from the
		// clicked view.
		holder.moreLayout.setTag(holder.goodIcon);

		final CommentViewHolder finalHolder = holder;
		holder.moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A comment still under review (isTempShow) only shows the explanatory dialog and
				// allows no like.
				if (comment.isTempShow()) {
					new DialogManager(context).showSingleButtonTextDialog(null,
							"您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null)
							.show();
					return;
				}
				// Without a network the tap ends here and no state changes.
				if (!CommonUtils.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				likeClickedView = v;
				if (FundUserManager.getInstance().checkLogin(context, loginRequestCode)) {
					likeClickedView = null;
					// A comment already liked is never sent again; the user only gets a toast.
					if (comment.isReplyIsLiked()) {
						Toast.makeText(context, "您已经赞过该评论", Toast.LENGTH_SHORT).show();
					} else {
						ImageView goodIcon = (ImageView) v.getTag();
						Animation animation = AnimationUtils.loadAnimation(context, R.anim.info_comment_zan_scale);

						// 得到控件相对于屏幕的offset
						int[] goodIconOffset = new int[2];
						goodIcon.getLocationOnScreen(goodIconOffset);
						// 将控件的offset信息传递给Activity，用于动画显示位置
						int offsetx = goodIconOffset[0] + DisplayFormatUtil.dpToPx(context, 5.0F);
						int offsety = goodIconOffset[1];
						dialogueActivity.setAnimOffset(offsetx, offsety);
						finalHolder.goodIcon.setImageResource(R.drawable.f_bar_comment_like_icon);
						goodIcon.startAnimation(animation);

						// The bean is updated optimistically before the request is sent, so the
						// row shows the new state at once.
						comment.setReplyIsLiked(true);

						// For example, 42 becomes "43" and 9999 becomes "1.0万". Above 9999 the
						// display string is left as it is, and only the numeric count grows.
						int count = comment.getReplyLikeCount();
						if (count < 9999) {
							comment.setReplyLikeCountValue((count + 1) + "");
						} else if (count == 9999) {
							comment.setReplyLikeCountValue("1.0万");
						}
						comment.setReplyLikeCount(count + 1);
						finalHolder.likeText.setText(comment.getReplyLikeCountFormat());
						if (finalHolder.likeText.getVisibility() != View.VISIBLE) {
							finalHolder.likeText.setVisibility(View.VISIBLE);
						}

						ArticleLikeReplyManager alrm = new ArticleLikeReplyManager();
						// On a failed result the liked flag and numeric count are rolled back, and
						// notifyDataSetChanged rebinds the visible rows.
						alrm.likeReply(articleId, comment.getReplyId(), dialogueActivity.isCaifu, new ArticleLikeReplyManager.LikeCallback() {
							@Override
							public void onResult(boolean success) {
								if (!success) {
									comment.setReplyIsLiked(false);
									comment.setReplyLikeCount(comment.getReplyLikeCount() - 1);
									notifyDataSetChanged();
								}
							}
						});
					}
				}

			}
		});
		holder.commentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (comment.isTempShow()) {
					new DialogManager(context).showSingleButtonTextDialog(null,
							"您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null)
							.show();
					return;
				}
				// Kept so the activity can read it through getCommentView.
				commentClickedView = v;
				dialogueActivity.checkLoginAndReply(comment, false, true);
			}
		});

		bindCommentText(holder.contentText, comment);
		// The source block and the view-dialogue link are always hidden in this list.
		holder.sourceLayout.setVisibility(View.GONE);
		holder.lookTalkText.setVisibility(View.GONE);

		return convertView;

	}

	/**
	 * Builds the body text. A top-level comment shows its text alone; any other comment is
	 * prefixed with "回复" and the source user's name. A pre-draw pass then adds a fold or collapse
	 * link.
	 */
	private void bindCommentText(final TextView textView, final FundCommentBean comment) {
		final SpannableStringBuilder builder = new SpannableStringBuilder("");
		if (comment.isFirst()) {
			builder.append(comment.getCompleteReplyText());
		} else {
			builder.append("回复");
			builder.append(comment.getSourceReplyUserName(dialogueActivity, true));
			builder.append(comment.getCompleteReplyText());
		}
		textView.setText(builder);
		// Folded comments are capped at 4 lines; 1000 effectively means no cap.
		textView.setMaxLines(comment.isFold() ? 4 : 1000);
		// Line counts are only known after layout, so measuring waits until just before the next
		// draw.
		textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removed first, so the setText calls below cannot trigger this listener again.
				textView.getViewTreeObserver().removeOnPreDrawListener(this);
				// Comments of three lines or fewer get no link in either state.
				if (textView.getLineCount() > 3 && textView.getLayout() != null) {
					if (comment.isFold()) {
						Layout tvLayout = textView.getLayout();
						// Offset just past the third line. If that is 90, the builder keeps 0..86,
						// and appending the 5-character "...全文" gives length 91 with the link on
						// 89..91. Out-of-range offsets end up in the catch.
						int end = tvLayout.getLineEnd(2);
						FundLogger.debug("onPreDraw", tvLayout.getText().toString() + "--" + end);
						try {
							builder.replace(end - 4, builder.length(), "");
							builder.append("...全文");
							builder.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									// Toggling the fold and rebinding alternates between the
									// truncated text and the full text with its collapse link.
									comment.setFold(!comment.isFold());
									bindCommentText(textView, comment);
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									ds.setUnderlineText(false);
									ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
								}
							}, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							textView.setText(builder);
							// Installs SpanClickListener as the touch listener so taps reach the
							// ClickableSpan.
							textView.setOnTouchListener(SpanClickListener.getInstance());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// Expanded text gets a two-character collapse link appended at its
							// end.
							builder.append("收起");
							builder.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									comment.setFold(!comment.isFold());
									bindCommentText(textView, comment);
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									ds.setUnderlineText(false);
									ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
								}
							}, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							textView.setText(builder);
							textView.setOnTouchListener(SpanClickListener.getInstance());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Returning true lets the current draw go ahead.
				return true;
			}
		});
	}

	/**
	 * Rebinds every visible row so the new size applies at once.
	 */
	public void setFontSize(int fontSizeId) {
		fontSize = FontSizeUtil.getFontSizeDp(fontSizeId);
		notifyDataSetChanged();
	}

	/**
	 * Null or empty user ids are ignored, so no profile opens.
	 */
	private void openUserProfile(FundCommentBean fundCommentBean) {
		if (fundCommentBean != null && fundCommentBean.getUserId() != null && fundCommentBean.getUserId().length() > 0) {
			FundNavigator.AdPageNavigator.openProfile(context, fundCommentBean.getUserId());
		}
	}

	/**
	 * Handles links tapped inside rich comment text. getContext reads the enclosing adapter's
	 * context field.
	 */
	public class CommentActionCallback implements RichTextHelper.LinkListener {
		public CommentActionCallback(Context context) {
		}

		private Context getContext() {
			return context;
		}

		@Override
		public void onUrlClick(String link) {
			try {
				if (getContext() == null) {
					return;
				}

				// The target activity is named by a class-name string, and the link goes in the
				// "commonurl" extra. setGoBack is called on the activity after the launch.
				Intent start = new Intent();
				start.setClassName(dialogueActivity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
				start.putExtra("commonurl", link);
				dialogueActivity.startActivity(start);
				dialogueActivity.setGoBack();
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.logException(e);
			}
		}

		@Override
		public void onFundClick(String fundCode, String fundName) {
			try {
				if (getContext() == null) {
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger2.logException(e);
			}
		}

		@Override
		public void onAccountClick(String userId, String externalId) {
			try {
				if (getContext() == null) {
					return;
				}

				if (CommonUtils.isRapidClick()) {
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger2.logException(e);
			}
		}

		@Override
		public void onStockClick(String marketCode, String stockCode) {
			try {
				if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
					return;
				}

				if (getContext() == null) {
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger2.logException(e);
			}
		}

		@Override
		public void onFundLinkClick(String fundCode, String fundName) {
			// isRapidClick drops repeated quick taps.
			if (CommonUtils.isRapidClick()) {
				return;
			}

			// Only the fund code is set before opening the fund detail page.
			FundInfo info = new FundInfo();
			info.setCode(fundCode);
			FundNavigator.FundDetailNavigator.startFundDetail(dialogueActivity, info);
		}
	}

	/**
	 * Caches row views so each bind reuses them.
	 */
	private class CommentViewHolder {
		LinearLayout headLayout;
		TextView headTag;
		FundCircularImage logoImage;
		TextView nameText;
		LinearLayout moreLayout;
		TextView likeText;
		ImageView goodIcon;
		TextView commentText;
		TextView timeText;
		SpannableTextView contentText;
		TextView replyCountText;
		LinearLayout sourceLayout;
		TextView sourceContentText;
		TextView footerText;
		TextView lookTalkText;
		LinearLayout lastTagLayout;
	}
}
