/*
 * Backs a list of replies to a post or news item. getView inflates or recycles one row per
 * PostReplyPoint and fills in the author, level stars, time, text and like count. When the reply
 * quotes another, it also fills a nested block for the quoted reply. Texts over 8 lines get a fold
 * toggle whose state lives on the PostReplyPoint, so it survives view recycling. Likes update the
 * point and the row at once, then go to GubaLikeService with a target chosen from mId, mNewsId or
 * mPostId, so those setters should be called before the user can tap.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.ui.list.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarUrlHelper;
import com.elveza.android.util.CapFormat;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ViewClickUtils;
import com.elveza.android.util.Logger2;
import com.elveza.service.guba.manager.GubaLikeService;

import java.util.ArrayList;

public class PostReplyListAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied: getCount and getView read it directly, so the caller must
	 * call notifyDataSetChanged after changing it.
	 */
	private ArrayList<PostReplyPoint> mList;
	Context mContext;
	/**
	 * Receives taps on a row's txtFrom view; the view's tag is set to the row position just before
	 * the call.
	 */
	View.OnClickListener mDeleteClickListener;
	/**
	 * Number of rows in the first section. When above 0, row 0 gets the first header, row
	 * mDividePosition the second header, and row mDividePosition - 1 a divider line; 0 turns all
	 * three off.
	 */
	private int mDividePosition = 0;
	CommentClickListener commentClickListener;
	private WindowManager mWindowManager;
	
	String mPostId; //帖子的标志id
	String mNewsId; //咨讯的标志id
	String mNewsType; //咨讯类型
	/**
	 * When mId is non-empty, mId with mType takes precedence over mNewsId and mPostId as the like
	 * target; both are also put on comment taps and passed to the comment-of-comment screen.
	 */
	String mId;
	int mType;

	/**
	 * Passed to the comment-of-comment screen; it starts as true and changes only through
	 * setIsReferVisble.
	 */
	boolean mIsReferVisble;
	public PostReplyListAdapter(Context context,ArrayList<PostReplyPoint> postReplyList,int dividePosition,DraftsDataCache cache){
		mContext = context;
		mList = postReplyList;
		mDividePosition = dividePosition;
		mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		mIsReferVisble = true;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Headers move only when getView runs again, so call notifyDataSetChanged afterwards.
	 */
	public void setDividePosition(int dividePosition){
		mDividePosition = dividePosition;
	}
	//帖子id
	public void setPostId(String id) {
		mPostId = id;
	} 
	//咨讯ID
	public void setNewsId(String id){
		mNewsId = id;
	}
	//咨讯类型
	public void setNewsType(String id){
		mNewsType = id;
	}
	public void setId(String id){
		mId = id;
	}
	public void setType(int type){
		mType = type;
	}
	
	public void setIsReferVisble(boolean visble)
	{
		mIsReferVisble = visble;
	}



	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	/**
	 * Binds one row. Visibilities and like icons are set on each call because a recycled
	 * convertView keeps whatever the previous position left on it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler viewHodler;
		// Views are looked up once per inflated row and cached in a ViewHodler stored as the
		// view's tag; recycled rows take the holder back from the tag.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_gubainfo_postreply_list, null);
			viewHodler = new ViewHodler();
			
			viewHodler.txtTab = (TextView)convertView.findViewById(R.id.txt_tab);
			viewHodler.imgLogo = ((ImageView)convertView.findViewById(R.id.img_logo));
			viewHodler.txtName = (TextView)convertView.findViewById(R.id.txt_name);
			viewHodler.txtLevel = (TextView)convertView.findViewById(R.id.txt_level);
			viewHodler.txtTime = (TextView)convertView.findViewById(R.id.txt_time);
			viewHodler.txtFrom = (TextView)convertView.findViewById(R.id.txt_from);
			viewHodler.txtLike = (TextView)convertView.findViewById(R.id.txt_like);
			viewHodler.txtGood = (TextView) convertView.findViewById(R.id.tv_good);
			viewHodler.llName = (LinearLayout)convertView.findViewById(R.id.ll_name);
			viewHodler.txtGoodLayout = (LinearLayout) convertView.findViewById(R.id.txt_more_layout);
			viewHodler.txtComment = (TextView) convertView.findViewById(R.id.tv_comment);
			
			viewHodler.txtContent = (SpannableTextView)convertView.findViewById(R.id.txt_content);
			viewHodler.txtLookTalk = (TextView)convertView.findViewById(R.id.txt_look_talk);
			viewHodler.txtOpenFold = (TextView)convertView.findViewById(R.id.txt_open_fold);
			
			viewHodler.llSource = (LinearLayout)convertView.findViewById(R.id.ll_source);
			viewHodler.imgLogoSource = ((ImageView)convertView.findViewById(R.id.img_logo_source));
			viewHodler.txtGoodSourceLayout = (LinearLayout) convertView
					.findViewById(R.id.txt_more_source_layout);
			viewHodler.txtGoodSource = (TextView) convertView.findViewById(R.id.tv_good_source);
			viewHodler.txtCommentSource = (TextView) convertView.findViewById(R.id.tv_comment_source);
			viewHodler.txtNameSource = (TextView)convertView.findViewById(R.id.txt_name_source);
			viewHodler.txtLevelSource = (TextView)convertView.findViewById(R.id.txt_level_source);
			viewHodler.txtTimeSource = (TextView)convertView.findViewById(R.id.txt_time_source);
			viewHodler.txtFromSource = (TextView)convertView.findViewById(R.id.txt_from_source);
			viewHodler.txtContentSource = (SpannableTextView)convertView.findViewById(R.id.txt_content_source);
			viewHodler.txtOpenFoldSource = (TextView)convertView.findViewById(R.id.txt_open_fold_source);
			viewHodler.txtFackTip = (TextView)convertView.findViewById(R.id.txt_fack_tip);
			viewHodler.influLevel = (RatingBar)convertView.findViewById(R.id.influ_level);
			viewHodler.txtAge = (TextView)convertView.findViewById(R.id.user_age);
			viewHodler.influ = (LinearLayout)convertView.findViewById(R.id.influ);
			viewHodler.influ_txt = (LinearLayout)convertView.findViewById(R.id.influ_txt);
			viewHodler.user_black_type = (TextView)convertView.findViewById(R.id.user_black_type);
			viewHodler.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		// Cleared first, so a recycled row that was a header or divider row does not keep it.
		viewHodler.txtTab.setVisibility(View.GONE);
		viewHodler.line.setVisibility(View.GONE);
		
		// With mDividePosition 3, row 0 shows the first header, row 2 the line and row 3 the
		// second header; rows 1, 4 and beyond show none of them.
		if(mDividePosition>0){
			if (position == 0) {
				viewHodler.txtTab.setText("热门评论");
				viewHodler.txtTab.setVisibility(View.VISIBLE);
			}
			if (position == mDividePosition) {
				viewHodler.txtTab.setText("全部评论");
				viewHodler.txtTab.setVisibility(View.VISIBLE);
			}
			if(position == mDividePosition -1){
				viewHodler.line.setVisibility(View.VISIBLE);
			}
		}

		final PostReplyPoint point = mList.get(position);

		viewHodler.txtFackTip.setVisibility(View.GONE);

		//等级
		if(StringUtils.isEmpty(point.getUserId())){
			 // The influence block is hidden for replies with no user id and for those where
			 // getUserIsMaJia is true.
			 viewHodler.influ.setVisibility(View.GONE);
		}else if(point.getUserIsMaJia()){
			viewHodler.influ.setVisibility(View.GONE);
		}else {
       viewHodler.influ.setVisibility(View.VISIBLE);
		}
		viewHodler.txtAge.setText(point.getUserAge());
		// The stored level is halved for the bar, so a level of 7 shows 3.5 stars.
		viewHodler.influLevel.setRating(point.getUserInfluLevel()/(float)2);

		// When getView runs off the main thread, image loading is posted to the main looper, since
		// views may only be touched on the thread that owns them.
		if (isMain())
		{

			GubaUtils.loadImageWithV(viewHodler.imgLogo, AvatarUrlHelper.getAvatarUrl(point.getReply_user().getUser_id()),point.getReply_user().getUser_v());
		}else
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {

					GubaUtils.loadImageWithV(viewHodler.imgLogo, AvatarUrlHelper.getAvatarUrl(point.getReply_user().getUser_id()),point.getReply_user().getUser_v());
				}
			});
		}
		viewHodler.txtName.setText(point.getNameFormat());
		// Empty level text keeps the view's space (INVISIBLE); non-empty text is set but the view
		// is taken out of layout (GONE).
		if(StringUtils.isEmpty(point.getReply_user().getUserLevelFormat())){
			viewHodler.txtLevel.setVisibility(View.INVISIBLE);
		}else{
			viewHodler.txtLevel.setVisibility(View.GONE);
			viewHodler.txtLevel.setText(point.getReply_user().getUserLevelFormat());
		}
		viewHodler.txtLevel.setPadding(3, 1, 3, 1);
		viewHodler.txtTime.setText(CapFormat.formatTime(point.getReply_publish_time()));

		viewHodler.txtContent.setText(point.getCompleteReplyText());
		// Width available to the text is the parent's inner width minus 24dp. For example, a
		// 1080px parent with no padding at density 3 gives 1080 - 72 = 1008px. Screen width is
		// used only when parent is null.
		int maxWidth = DensityUtil.getScreenWidth();
		if(parent != null){
			maxWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
	                		- DensityUtil.dip2px(24);
		}
		
		{
			// Limits are lifted before measuring so the line count covers the whole text, not a
			// 5-line pin left on a recycled view.
			viewHodler.txtContent.setMinLines(0);
			viewHodler.txtContent.setMaxLines(Integer.MAX_VALUE);
			// Measured AT_MOST maxWidth with an unbounded height, so getLineCount reflects
			// wrapping at the row's real width before layout has run.
			viewHodler.txtContent.measure(
					View.MeasureSpec.makeMeasureSpec(maxWidth,
							View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			// A text of 9 or more lines gets the toggle; 8 or fewer lines are shown whole and the
			// toggle is hidden.
			if (viewHodler.txtContent.getLineCount() > 8) {//当行数大于8行时候，限制为5行，让其折叠
				viewHodler.txtOpenFold.setVisibility(View.VISIBLE);
				setOpenFoldText(viewHodler.txtOpenFold,point.isFold(),viewHodler.txtContent);
				Log.d("ReplyListDebug","Visible"+ mList.get(position));
			}else{
				viewHodler.txtOpenFold.setVisibility(View.GONE);

				Log.d("ReplyListDebug","GOne"+ position);
			}

		}


		if(StringUtils.isEmpty(point.getReplyLikeCountFormat())){
			viewHodler.txtLike.setVisibility(View.GONE);
		}else{
			viewHodler.txtLike.setText(point.getReplyLikeCountFormat());
			viewHodler.txtLike.setVisibility(View.VISIBLE);
		}
		// The dialog link shows only when the dialog id is non-empty and not "0".
		if(!StringUtils.isNotEmpty(point.getReply_dialog_id()) || "0".equals(point.getReply_dialog_id())){
			viewHodler.txtLookTalk.setVisibility(View.GONE);
		}else{
			viewHodler.txtLookTalk.setVisibility(View.VISIBLE);
		}
		// The fold flag is kept on the point, so a recycled row rebuilds in the same state. The
		// text is set again before the label so the 5-line pin or its release applies to the fresh
		// text.
		viewHodler.txtOpenFold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				point.setFold(!point.isFold());
				viewHodler.txtContent.setText(point.getCompleteReplyText());
				setOpenFoldText(viewHodler.txtOpenFold,point.isFold(),viewHodler.txtContent);

			}
		});
		// Hidden but still laid out; taps on it reach mDeleteClickListener with the position put
		// in the view's tag for the listener to read.
		viewHodler.txtFrom.setVisibility(View.INVISIBLE);
		viewHodler.txtFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDeleteClickListener != null){
					v.setTag(position);
					mDeleteClickListener.onClick(v);
				}
			}
		});

		// Returning true consumes the long press, so no click follows it.
		viewHodler.txtContent.setOnLongClickListener (new View.OnLongClickListener () {
			@Override
			public boolean onLongClick (View v) {
				showClip(v);
				return true;
			}
		});

		//有引用回复评论
		if(!StringUtils.isEmpty(point.getSource_reply_id()) && !"0".equals(point.getSource_reply_id())){
			// Reached only when the source reply id is non-empty and not "0"; otherwise llSource
			// is hidden in the else branch below.
			viewHodler.llSource.setVisibility(View.VISIBLE);
			viewHodler.txtNameSource.setText(point.getSourceReplyNameFormat());

			viewHodler.txtContentSource.setText(point.getCompleteSourceReplyText());
			// The quoted block is a further 20dp narrower; in the example above, 1008 - 60 =
			// 948px.
			maxWidth -= DensityUtil.dip2px(20);
			
			{
				viewHodler.txtContentSource.setMaxLines(Integer.MAX_VALUE);
				viewHodler.txtContentSource.setMinLines(0);
				viewHodler.txtContentSource.measure(
						View.MeasureSpec.makeMeasureSpec(maxWidth,
								View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				// Same 8-line threshold as the main text, with its own fold flag on the point.
				if (viewHodler.txtContentSource.getLineCount() > 8) {
					viewHodler.txtOpenFoldSource.setVisibility(View.VISIBLE);
					setOpenFoldText(viewHodler.txtOpenFoldSource, point.isFoldSource(), viewHodler.txtContentSource);
				} else {
					viewHodler.txtOpenFoldSource.setVisibility(View.GONE);
				}
				
			}

			if (isMain())
			{
				GubaUtils.loadImage(viewHodler.imgLogoSource,
						AvatarUrlHelper
								.getAvatarUrl(
										point.getSource_reply_user_id()));
			}
			else
			{

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						GubaUtils.loadImage(viewHodler.imgLogoSource, AvatarUrlHelper.getAvatarUrl( point.getSource_reply_user_id()));
					}
				});
			}

			// The quoted reply's name and avatar both open its author's home page.
			viewHodler.txtNameSource.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(StartActivityUtils.startUserHome((BaseActivity)mContext, point.getSource_reply_user_id()) == 0){

					}
				}
			});
			viewHodler.imgLogoSource.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(StartActivityUtils.startUserHome((BaseActivity)mContext, point.getSource_reply_user_id()) == 0){

					}
				}
			});
			// Toggles the quoted text's fold flag, which is separate from the main text's flag.
			viewHodler.txtOpenFoldSource.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					point.setFoldSource(!point.isFoldSource());
					viewHodler.txtContentSource.setText(point.getCompleteSourceReplyText());
					setOpenFoldText(viewHodler.txtOpenFoldSource,point.isFoldSource(),viewHodler.txtContentSource);

				}
			});

			viewHodler.txtContentSource.setOnLongClickListener (new View.OnLongClickListener () {
				@Override
				public boolean onLongClick (View v) {
					showClip(v);
					return true;
				}
			});
		}else{
			viewHodler.llSource.setVisibility(View.GONE);
		}

		//查看评论
		viewHodler.txtLookTalk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the comment-of-comment screen for this reply's dialog id, passing the
				// post, news, type and id values so that screen addresses the same item.
				if(StartActivityUtils.startCommentOfComment((BaseActivity)mContext
						, mPostId,point.getReply_dialog_id(),mNewsId,mNewsType,mType,mId,
						mIsReferVisble) == 0){
				}
			}
		});
		viewHodler.llName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StartActivityUtils.startUserHome((BaseActivity)mContext, point.getReply_user().getUser_id()) == 0){

				}
			}
		});
		viewHodler.imgLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StartActivityUtils.startUserHome((BaseActivity)mContext, point.getReply_user().getUser_id()) == 0){

				}
			}
		});
		//点赞
		viewHodler.txtGoodLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger2.e("TAG", "viewHodler.txtGood");
				// Proceeds only when both openLoginDialog and openAuthDialog return false. The
				// current liked flag picks cancel or like, so repeated taps alternate.
				if (!((BaseActivity) mContext).openLoginDialog() && !((BaseActivity) mContext).openAuthDialog()) {
					//点赞接口请求
					if (point.getReplyIsLikedFormat()) {
						sendReplyCancelLike(point, viewHodler.txtLike, viewHodler.txtGood);
					} else {
						sendReplyLike(point, viewHodler.txtLike, viewHodler.txtGood);
					}
				}
			}
		});

		// Set from the point on each bind, since a recycled row would otherwise keep the previous
		// reply's icon.
		GubaUtils.setLikeView(point.getReplyIsLikedFormat(), viewHodler.txtGood);
		GubaUtils.setLikeView(point.getSourceReplyIsLikedFormat(), viewHodler.txtGoodSource);

		//评论
		viewHodler.txtComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Further taps within 500 ms are blocked by ViewClickUtils.
				ViewClickUtils.preventRepeatClick(v,500);
				if (!((BaseActivity) mContext).isOpenLoginActivity() && !((BaseActivity) mContext).openAuthDialog()) {
					if (point != null) {
						DraftsData draftsData = getReplyDraftsData(point);
						if (commentClickListener != null) {
							// Tags are keyed by resource ids so the listener can read mType, mId
							// and the reply from the view. Type 0 marks the reply itself, and hid
							// is its reply id.
							v.setTag(R.id.tv_comment, mType);
							v.setTag(R.id.tv_comment_source, mId);
							v.setTag(R.id.ll_source, point);
							commentClickListener.onClick(v, 0, position, mPostId, point.getReply_id(), draftsData);
						}
					}
				}

			}
		});

		viewHodler.txtName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StartActivityUtils.startUserHome((BaseActivity)mContext, point.getReply_user().getUser_id()) == 0){

				}

			}
		});

		viewHodler.txtCommentSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!((BaseActivity) mContext).isOpenLoginActivity() && !((BaseActivity) mContext).openAuthDialog()) {
					if (point != null) {
						DraftsData draftsData = getSourceReplyDraftsData(point);
						if (commentClickListener != null) {
							v.setTag(R.id.tv_comment, mType);
							v.setTag(R.id.tv_comment_source, mId);
							v.setTag(R.id.ll_source, point);
							// Type 1 marks the quoted reply; hid is the source reply id, and the
							// draft omits the quoted text.
							commentClickListener.onClick(
									v, 1, position, mPostId, point.getSource_reply_id(),
									draftsData);
						}
					}
				}
			}
		});
		//点赞
		viewHodler.txtGoodSource
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger2.e("TAG", "viewHodler.txtGoodSource");
						if (!((BaseActivity) mContext).openLoginDialog() && !((BaseActivity) mContext).openAuthDialog()) {
							//点赞接口请求
							if (point.getSourceReplyIsLikedFormat()) {
								// The flag on the point is flipped here, before the request. Null
								// is passed for the count view, so no like count is redrawn for
								// the quoted reply.
								point.setSourceReplyIsLikedFormat("false");
								sendSourceReplyCancelLike(point, null, viewHodler.txtGoodSource);
							} else {
								point.setSourceReplyIsLikedFormat("true");
								sendSourceReplyLike(point, null, viewHodler.txtGoodSource);
							}
						}
					}
				});
		return convertView;
	}

	/**
	 * Shows a centred popup with one label. Tapping the label copies the anchor's text to the
	 * clipboard, shows a toast and closes the popup. The anchor must be a TextView, because the
	 * click handler casts it.
	 */
	final void showClip(final View anchor){

		final TextView textView = new TextView(mContext);

		final PopupWindow window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow responds to outside touches and the back key only when it has a background,
		// so an empty drawable is set alongside focusable and outside-touchable.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		textView.setBackgroundResource(R.color.gubainfo_postreply_list_adapter);
		textView.setPadding(100, 20, 100, 20);
		textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.gubainfo_postreply_list_adapter_text));
		textView.setTextSize(18);
		textView.setText("复制内容");

		textView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				ClipboardManager myClipboard;
				myClipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				String text = ((TextView)anchor).getText().toString();
				myClipboard.setText(text);
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
				window.dismiss();

			}
		});

		window.showAtLocation(anchor, Gravity.CENTER,0,0);
	}

    /**
     * Draft for answering a reply: the mention text is the reply author's name, plus the post
     * title and the quoted reply text.
     */
    final DraftsData getReplyDraftsData(PostReplyPoint point){
    	DraftsData draftsData = new DraftsData();
    	draftsData.setAtText(point.getNameFormat());
		draftsData.setPostTitle(point.getSource_post_title());
		draftsData.setSourceReplyText(point.getSource_reply_text());    	
    	return draftsData;
    }
    
    /**
     * Draft for answering the quoted reply: the mention text is its author's name, plus the post
     * title and no quoted text.
     */
    final DraftsData getSourceReplyDraftsData(PostReplyPoint point){
    	DraftsData draftsData = new DraftsData();
    	draftsData.setAtText(point.getSourceReplyNameFormat());
    	draftsData.setPostTitle(point.getSource_post_title());
    	return draftsData;
    }

	/**
	 * isFolded true means the content is currently folded. The label then offers
	 * to expand, and the text is pinned to exactly 5 lines. setLines also fixes the minimum
	 * height, which is why getView resets min lines to 0 before measuring. When false, the label
	 * offers to retract and the line limit is lifted.
	 */
	final void setOpenFoldText(TextView textView,boolean isFolded,TextView contentOpenView){
 	if(isFolded){
		//设置为展开评论
		textView.setText("展开评论");
		 // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds
		 // variant, draws nothing without them.
		 Drawable d= AppContext.getContext().getResources().getDrawable(R.drawable.gubainfo_open_arrow);
		 d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		 textView.setCompoundDrawables(d, null, null, null);
		contentOpenView.setLines(5);
		contentOpenView.invalidate();
	}else{
		textView.setText("收起评论");
		 Drawable d= AppContext.getContext().getResources().getDrawable(R.drawable.gubainfo_retract_arrow);
		 d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		 textView.setCompoundDrawables(d, null, null,null);
			contentOpenView.setMaxLines(Integer.MAX_VALUE);

	}
	}

	/**
	 * Updates the point and the row before sending the request: liked becomes "true" and the count
	 * string grows by one, so "12" becomes "13". The count must parse as a decimal int, or
	 * Integer.parseInt throws NumberFormatException before any view or request is touched.
	 */
	final void sendReplyLike(PostReplyPoint point,TextView txtLike,TextView txtGood){
		//更新界面
		point.setReply_is_like("true");
		point.setReply_like_count((Integer.parseInt(point.getReply_like_count()) + 1) + "");
		// The count view is hidden when the formatted count is empty.
		if (txtLike != null) {
			if (StringUtils.isEmpty(point.getReplyLikeCountFormat())) {
				txtLike.setVisibility(View.GONE);
			} else {
				txtLike.setText(point.getReplyLikeCountFormat());
				txtLike.setVisibility(View.VISIBLE);
			}
		}
		if (txtGood != null) {
			GubaUtils.setLikeView(point.getReplyIsLikedFormat(), txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));
		}
		// Like target is mId with mType when mId is set, else mNewsId with type 1, else mPostId
		// with type 0.
		if(!TextUtils.isEmpty(mId)){
			GubaLikeService.getInstance()
					.like(point.getReply_id(), mId, mType);

		}else{
			if(!TextUtils.isEmpty(mNewsId)){
				GubaLikeService.getInstance()
						.like(point.getReply_id(), mNewsId, 1);
			}else{

				GubaLikeService.getInstance()
						.like(point.getReply_id(), mPostId, 0);
			}
		}
	}

	/**
	 * Mirror of sendReplyLike: liked becomes "false" and the count drops by one, so "13" becomes
	 * "12", then cancelLike goes to the same target choice.
	 */
	final void sendReplyCancelLike(PostReplyPoint point,TextView txtLike,TextView txtGood){
		//更新界面
		point.setReply_is_like("false");
		point.setReply_like_count((Integer.parseInt(point.getReply_like_count()) - 1) + "");
		if (txtLike != null) {
			if (StringUtils.isEmpty(point.getReplyLikeCountFormat())) {
				txtLike.setVisibility(View.GONE);
			} else {
				txtLike.setText(point.getReplyLikeCountFormat());
				txtLike.setVisibility(View.VISIBLE);
			}
		}
		if (txtGood != null) {
			GubaUtils.setLikeView(point.getReplyIsLikedFormat(), txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));
		}
		if(!TextUtils.isEmpty(mId)){
			GubaLikeService.getInstance()
					.cancelLike(point.getReply_id(), mId, mType);
		}else{
			if(!TextUtils.isEmpty(mNewsId)){
				GubaLikeService.getInstance()
						.cancelLike(point.getReply_id(), mNewsId, 1);
			}else{

				GubaLikeService.getInstance()
						.cancelLike(point.getReply_id(), mPostId, 0);
			}
		}
	}
	//////////////【回复被引用列表点赞】//////////////

	final void sendSourceReplyLike(PostReplyPoint point,TextView txtLike,TextView txtGood){
		// Only the icon changes here; the caller has already set the point's flag. getView passes
		// null for txtLike, so the second branch is the one that runs from there.
		if (txtLike != null) {
			GubaUtils.setLikeView(true, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));
		} else if (txtLike == null && txtGood != null && point != null) {
			GubaUtils.setLikeView(true, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));
		}
		// Same target choice as sendReplyLike, but keyed by the source reply id.
		if(!TextUtils.isEmpty(mId)){
			GubaLikeService.getInstance()
					.like(point.getSource_reply_id(), mId, mType);

		}else{
			if(!TextUtils.isEmpty(mNewsId)){
				GubaLikeService.getInstance()
						.like(point.getSource_reply_id(), mNewsId, 1);
			}else{

				GubaLikeService.getInstance()
						.like(point.getSource_reply_id(), mPostId, 0);
			}
		}
	}
	//////////////【回复被引用取消点赞】//////////////

	final void sendSourceReplyCancelLike(PostReplyPoint point,TextView txtLike,TextView txtGood){
		// Same as sendSourceReplyLike, with the icon set to unliked and cancelLike sent.
		if (txtLike != null) {
			GubaUtils.setLikeView(false, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));
		} else if (txtLike == null && txtGood != null && point != null) {
			GubaUtils.setLikeView(false, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));
		}

		if(!TextUtils.isEmpty(mId)){
			GubaLikeService.getInstance()
					.cancelLike(point.getSource_reply_id(), mId, mType);
		}else{
			if(!TextUtils.isEmpty(mNewsId)){
				GubaLikeService.getInstance()
						.cancelLike(point.getSource_reply_id(), mNewsId, 1);
			}else{

				GubaLikeService.getInstance()
						.cancelLike(point.getSource_reply_id(), mPostId, 0);
			}
		}
	}



	/**
	 * Holds one row's views so getView does not repeat findViewById on recycled rows.
	 */
	private static class ViewHodler{
		TextView txtTab;
		ImageView imgLogo;
		TextView txtName;
		TextView txtLevel;
		TextView txtTime;
		TextView txtFrom;
		TextView txtLike;
		TextView txtGood; // 点赞
		LinearLayout llName;
		LinearLayout txtGoodLayout; // 点赞布局
		TextView txtComment; //评论

		SpannableTextView txtContent;
		TextView txtLookTalk;
		TextView txtOpenFold;
		
		LinearLayout llSource;
		ImageView imgLogoSource;
		LinearLayout txtGoodSourceLayout; // 点赞布局
		TextView txtGoodSource; // 点赞
		TextView txtCommentSource; //评论
		TextView txtNameSource;
		TextView txtLevelSource;
		TextView txtTimeSource;
		TextView txtFromSource;
		SpannableTextView txtContentSource;
		TextView txtOpenFoldSource;

		TextView txtFackTip;
		RatingBar influLevel;
		TextView txtAge;
		LinearLayout influ;
		LinearLayout influ_txt;
		TextView user_black_type;
		View line;

		private ViewHodler(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	/**
	 * A tap on a reply's comment button (type 0) or on the one of the reply it quotes (type 1),
	 * with the row's position, the post id, the id of the reply answered and the draft to start
	 * from; the view carries the reply as its ll_source tag.
	 */
	public interface CommentClickListener {
		void onClick(View view, int type, int position, String bid, String hid, DraftsData draftsData);
	}

	/**
	 * Holds one listener; a later call replaces the earlier one, and null turns off comment taps.
	 */
	public void setOnCommentClickListener(CommentClickListener listener){
		commentClickListener = listener;
	}
	/**
	 * Holds one listener; a later call replaces the earlier one, and null turns off txtFrom taps.
	 */
	public void setOnDeleteClickListener(OnClickListener ls){
		mDeleteClickListener = ls;
	}
	
	/**
	 * True when the calling thread is the main looper's thread; getView uses it to choose between
	 * loading avatars now or posting the load.
	 */
	static boolean isMain() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
}
