/*
 * Feeds a ListView with NewsPage items. Each row comes from one layout and is shown either as a
 * gallery of up to three images or as a normal row with one image, text, a label and a comment
 * line. Images come from an ImageLoader2 keyed by page source: a drawable returned at once is
 * applied directly, and later results arrive through callbacks that find their target view by tag
 * in the shared listView. The adapter is also the list's scroll listener, and the isScrolling flag
 * that onScroll sets decides whether getView fades rows in. A date header appears wherever an
 * item's subtitle differs from the previous one.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.NewsPage;
import com.elveza.android.fund.news.util.NewsJsonParser;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.List;

public class NewsListAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
	private static final String TAG = "g";
	private Context context;
	private ImageLoader2 imageLoader;
	private List<NewsPage> newsList;
	private LayoutInflater inflater;

	/**
	 * These two fields hold the previous onScroll position so the next call can compare against
	 * it. Both start at 0.
	 */
	private int lastFirstVisibleItem;
	private int lastChildTop;
	/**
	 * This flag is true while the list moves toward later items. onScroll sets it, and
	 * onScrollStateChanged clears it when scrolling goes idle.
	 */
	private boolean isScrolling;
	/**
	 * Image callbacks search this list by tag, and clearChildAnimations walks its children.
	 * Neither checks for null, so it must be set, either in the constructor or through
	 * setListView.
	 */
	private ListView listView;

	private Animation fadeInAnimation;
	/**
	 * Row and comment taps call this listener without a null check, so it must be set through
	 * setItemActionListener before the user can tap.
	 */
	private OnItemActionListener itemActionListener;

	/**
	 * These preferences are passed to NewsCacheManager to decide whether a page is shown as
	 * already read.
	 */
	private SharedPreferences preferences;

	public NewsListAdapter(Context context, List<NewsPage> list, ListView listView)
	{
		this.context = context;
		// The list is kept by reference, so appendNews adds items to the caller's own list.
		this.newsList = list;
		this.fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = new ImageLoader2("news");
		this.fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
		preferences = SharedPrefsHelper.getPreferences(context);
		this.listView = listView;

	}

	/**
	 * The holder caches view lookups so a recycled row skips findViewById. normalView and
	 * galleryView are alternative containers, and each page shows exactly one of them.
	 */
	private class ViewHolder
	{
		private View normalView;
		private View galleryView;
		private ImageView image1View;
		private ImageView image2View;
		private ImageView image3View;

		private TextView dateView;
		private ImageView imageView;
		private TextView contentView;
		private TextView subtitleView;
		private TextView loadedView;
		private TextView labelView;
		private TextView commentView;
		private View lineView;
		private View itemView;
	}

	@Override
	public int getCount() {

		if (newsList != null) {
			return newsList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns null when the list is null or the position is at or past the end. A negative
		// position reaches List.get and throws.
		if (newsList != null && position < getCount()) {
			return newsList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;

		if (convertView == null) {
			// The row is inflated without a parent, and the holder is stored as its tag so the
			// recycled branch below can get it back with getTag.
			view = inflater.inflate(R.layout.f_item_special_news, null);
			holder = new ViewHolder();
			holder.normalView = view.findViewById(R.id.normal);
			holder.galleryView = view.findViewById(R.id.gallery);

			holder.image1View = (ImageView) view.findViewById(R.id.img1);
			holder.image2View = (ImageView) view.findViewById(R.id.img2);
			holder.image3View = (ImageView) view.findViewById(R.id.img3);

			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.imageView = (ImageView) view.findViewById(R.id.img);
			holder.contentView = (TextView) view.findViewById(R.id.content);
			holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
			holder.loadedView = (TextView) view.findViewById(R.id.loaded);
			holder.labelView = (TextView) view.findViewById(R.id.label);
			holder.commentView = (TextView) view.findViewById(R.id.comment);
			holder.lineView = view.findViewById(R.id.line);
			holder.itemView = view.findViewById(R.id.item);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// getView is only called for positions below getCount, so page is non-null here.
		final NewsPage page = (NewsPage) getItem(position);
			// A page count of 0 skips all content binding, leaving only the date header and the
			// row click set below.
			if (page.getPageCount() != 0) {
				if (page.getPageCount() == 2) {
					holder.normalView.setVisibility(View.GONE);
					holder.galleryView.setVisibility(View.VISIBLE);
					// Tagging with source + "loaded" lets callbacks find this text view by key +
					// "loaded". Its text acts as a flag: while it reads "0" the next drawn image
					// fades in, and then it is set to "1" so the fade plays only once.
					holder.loadedView.setTag(page.getSource() + "loaded");
					NewsPage.PageImage[] images = page.getImages();
					Drawable image;
					if (images.length > 0) {
						// The tag is source plus image name, the same key and path handed to
						// loadAsyncKeyed. The callback rebuilds that tag to find this view. If the
						// row has been reused for another page, the lookup returns null and the
						// image is dropped.
						holder.image1View.setTag(page.getSource() + images[0].getName());
						image = imageLoader.loadAsyncKeyed(context, page.getSource(), images[0].getName(),
								true, true, new ImageLoader2.PathCallback() {

									@Override
									public void onLoaded(Drawable image, String key, String path, String error) {
										// The found view's image drawable is cleared so only the
										// loaded background shows. Any exception thrown while
										// updating views is caught and ignored.
										try {
											ImageView image1 = (ImageView) listView.findViewWithTag(key + path);
											if (image1 != null) {
												image1.setImageDrawable(null);
												// setBackground exists only from API 16, so older
												// releases use setBackgroundDrawable.
												if (android.os.Build.VERSION.SDK_INT < 16) {
													image1.setBackgroundDrawable(image);
												} else {
													image1.setBackground(image);
												}
												TextView loading = (TextView) listView.findViewWithTag(key + "loaded");
												if (loading.getText().equals("0")) {
													loading.setText("1");
													image1.startAnimation(fadeInAnimation);
												}
											}
										} catch (Exception e) {
										}
									}
								});
						// A non-null return is a drawable available right away. It is applied
						// without the fade that the callback path may play.
						if (image != null) {
							if (android.os.Build.VERSION.SDK_INT < 16) {
								holder.image1View.setBackgroundDrawable(image);
							} else {
								holder.image1View.setBackground(image);
							}
						}
					}

					// The second image follows the same tag-and-callback steps as the first.
					if (images.length > 1) {
						holder.image2View.setTag(page.getSource() + images[1].getName());
						image = imageLoader.loadAsyncKeyed(context, page.getSource(), images[1].getName(),
								true, true, new ImageLoader2.PathCallback() {

									@Override
									public void onLoaded(Drawable image, String key, String path, String error) {
										try {
											ImageView image2 = (ImageView) listView.findViewWithTag(key + path);
											if (image2 != null) {
												image2.setImageDrawable(null);
												if (android.os.Build.VERSION.SDK_INT < 16) {
													image2.setBackgroundDrawable(image);
												} else {
													image2.setBackground(image);
												}
												TextView loading = (TextView) listView.findViewWithTag(key + "loaded");
												if (loading.getText().equals("0")) {
													loading.setText("1");
													image2.startAnimation(fadeInAnimation);
												}
											}
										} catch (Exception e) {
										}
									}
								});
						if (image != null) {
							if (android.os.Build.VERSION.SDK_INT < 16) {
								holder.image2View.setBackgroundDrawable(image);
							} else {
								holder.image2View.setBackground(image);
							}
						}
					}

					// The third image repeats the pattern. Pages with more than three images show
					// only the first three.
					if (images.length > 2) {
						holder.image3View.setTag(page.getSource() + images[2].getName());
						image = imageLoader.loadAsyncKeyed(context, page.getSource(), images[2].getName(),
								true, true, new ImageLoader2.PathCallback() {

									@Override
									public void onLoaded(Drawable image, String key, String path, String error) {
										try {
											ImageView image3 = (ImageView) listView.findViewWithTag(key + path);
											if (image3 != null) {
												image3.setImageDrawable(null);
												if (android.os.Build.VERSION.SDK_INT < 16) {
													image3.setBackgroundDrawable(image);
												} else {
													image3.setBackground(image);
												}
												TextView loading = (TextView) listView.findViewWithTag(key + "loaded");
												if (loading.getText().equals("0")) {
													loading.setText("1");
													image3.startAnimation(fadeInAnimation);
												}
											}
										} catch (Exception e) {
										}
									}
								});
						if (image != null) {
							if (android.os.Build.VERSION.SDK_INT < 16) {
								holder.image3View.setBackgroundDrawable(image);
							} else {
								holder.image3View.setBackground(image);
							}
						}
					}

				} else {
					holder.normalView.setVisibility(View.VISIBLE);
					holder.galleryView.setVisibility(View.GONE);

					// The single image is tagged with source plus url, which matches the key and
					// path given to loadAsyncKeyed.
					holder.imageView.setTag(page.getSource() + page.getUrl());
					holder.loadedView.setTag(page.getSource() + "loaded");
					Drawable image = imageLoader.loadAsyncKeyed(context, page.getSource(), page.getUrl(),
							true, true, new ImageLoader2.PathCallback() {

								@Override
								public void onLoaded(Drawable image, String key, String path, String error) {
									try {
										ImageView view = (ImageView) listView.findViewWithTag(key + path);
										if (view != null) {
											view.setImageDrawable(null);
											if (android.os.Build.VERSION.SDK_INT < 16) {
												view.setBackgroundDrawable(image);
											} else {
												view.setBackground(image);
											}
											TextView loading = (TextView) listView.findViewWithTag(key + "loaded");
											if (loading.getText().equals("0")) {
												loading.setText("1");
												view.startAnimation(fadeInAnimation);
											}
										}
									} catch (Exception e) {
									}
								}
							});
					// An immediate drawable fades in only if the loaded flag still reads "0". With
					// no drawable yet, the default placeholder is shown until the callback
					// replaces it.
					if (image != null) {
						if (android.os.Build.VERSION.SDK_INT < 16) {
							holder.imageView.setBackgroundDrawable(image);
						} else {
							holder.imageView.setBackground(image);
						}
						if (holder.loadedView.getText().equals("0")) {
							holder.loadedView.setText("1");
							holder.imageView.startAnimation(fadeInAnimation);
						}
					} else {
						holder.imageView.setBackgroundResource(R.drawable.f_news_default);
					}
					// Read pages get the lighter grey text colour and unread pages the darker one.
					if(NewsCacheManager.getInstance(context).isNewsRead(preferences, page.getTag())) {
						holder.contentView.setTextColor(context.getResources().getColor(R.color.grey_999999));
					} else {
						holder.contentView.setTextColor(context.getResources().getColor(R.color.grey_333333));
					}
					holder.contentView.setText(page.getSource());
					holder.subtitleView.setText(page.getPublishTime());

					// While scrolling toward later items, all visible rows' animations are cleared
					// first so that only this newly bound row runs the fade.
					if (isScrolling) {
						clearChildAnimations();
						view.startAnimation(fadeInAnimation);
					}

					// The topic label is shown only when the view count is exactly 2.
					if (page.getViewCount() == 2) {
						holder.labelView.setVisibility(View.VISIBLE);
						holder.labelView.setText("专题");
					} else {
						holder.labelView.setVisibility(View.GONE);
					}

					// The comment text is left empty when shareUrl is null or trims to "0", so " 0
					// " counts as zero. Otherwise it shows the comment word followed by the body
					// text.
					if (page.getShareUrl() == null || page.getShareUrl().trim().equals("0")) {
						holder.commentView.setText("");
					} else {
						holder.commentView.setText("评论 " + page.getBodyText());
					}
					// Tapping the comment reports action 2 for this position.
					holder.commentView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							itemActionListener.onItemAction(position, 2);
						}
					});
				}
			}

		// The header text is cover, "/", the parser's topic count, padding spaces, then the
		// subtitle. When the header is shown the separator line is hidden, and the reverse when it
		// is not.
		if (isDateHeaderShown(position)) {
			holder.dateView.setText(page.getCover() + "/" + NewsJsonParser.getTopicCount()
					+ "      " + page.getSubtitle());
			holder.dateView.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.dateView.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.VISIBLE);
		}

		// Tapping anywhere on the row reports action 0.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemActionListener.onItemAction(position, 0);
			}
		});
		return view;
	}

	public void setItemActionListener(OnItemActionListener listener) {
		this.itemActionListener = listener;
	}

	private void clearChildAnimations() {
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = listView.getChildAt(i);
			v.clearAnimation();
		}
	}

	/**
	 * Updates the pinned header and works out whether the list is moving toward later items.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof FundPinnedHeaderListView) {
			((FundPinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}

		view.getLastVisiblePosition();
		view.getCount();

		// With no children the method returns early, leaving the previous position values
		// unchanged.
		View sub = view.getChildAt(0);
		if (sub == null) {
			return;
		}
		int childTop = sub.getTop();
		// The list counts as scrolling when the first visible index grows or, on the same index,
		// the top child moves up. For example, lastChildTop 0 and childTop -30 give true.
		isScrolling = (firstVisibleItem > lastFirstVisibleItem)
				|| (firstVisibleItem == lastFirstVisibleItem && lastChildTop > childTop);
		lastChildTop = childTop;
		lastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Only the idle state clears the flag, so fling and touch scrolling keep whatever onScroll
		// last decided.
		if (scrollState == SCROLL_STATE_IDLE) {
			isScrolling = false;
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;

	}

	/**
	 * A header starts each run of equal subtitles. For subtitles A, A, B, the header shows at
	 * positions 0 and 2. A null neighbour or a null subtitle gives false.
	 */
	private boolean isDateHeaderShown(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0)
			return false;
		NewsPage nowItem = (NewsPage) getItem(position);
		NewsPage beforeItem = (NewsPage) getItem(position - 1);
		if (nowItem == null || beforeItem == null)
			return false;
		String nowItemDate = nowItem.getSubtitle();
		String beforeItemDate = beforeItem.getSubtitle();
		if (beforeItemDate == null || nowItemDate == null)
			return false;
		return (!(nowItemDate.equals(beforeItemDate)));
	}

	// 判断改项是不是同一天的消息中最后一条
	private boolean isLastInDateGroup(int position) {
		// For the final item, getItem(position + 1) returns null, so the last row always gives
		// false.
		NewsPage nowItem = (NewsPage) getItem(position);
		NewsPage afterItem = (NewsPage) getItem(position + 1);
		if (nowItem == null || afterItem == null)
			return false;
		String nowItemDate = nowItem.getSubtitle();
		String afterItemDate = afterItem.getSubtitle();
		if (nowItemDate == null || afterItemDate == null)
			return false;
		return (!(nowItemDate.equals(afterItemDate)));
	}

	/**
	 * Adds the new pages to the end of the current list and redraws. This mutates the list that
	 * was passed in.
	 */
	public void appendNews(List<NewsPage> newsPages) {
		newsList.addAll(newsPages);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference outright, and later calls to appendNews add to this new list.
	 */
	public void setNews(List<NewsPage> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	private void setCompoundIcon(TextView tv, int drawableId) {

		// The drawable gets fixed 40 by 40 pixel bounds and is placed to the left of the text.
		Resources res = context.getResources();
		Drawable g = res.getDrawable(drawableId);
		g.setBounds(0, 0, 40, 40);
		tv.setCompoundDrawables(g, null, null, null);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * The action argument is 0 for a tap on the whole row and 2 for a tap on the comment text.
	 */
	public interface OnItemActionListener {
		public void onItemAction(int position, int action);
	}

}
