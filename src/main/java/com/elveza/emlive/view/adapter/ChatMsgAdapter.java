/*
 * Adapter for a chat list that shows each ChatMessageItem either as a red-packet card or as one
 * styled line of text, picking the row kind from the item's type string. Text lines come from
 * buildSpannable as level badge, padding, nickname and message, and the nickname becomes clickable
 * through NickNameClickSpan when a user id exists; light messages get an icon appended. The
 * adapter edits the caller's list directly, so addMessage and clearMessages change that list and
 * then redraw every row. Listener and anonymous flag are read at tap time, so set them before rows
 * can be tapped.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.common.helper.LevelResources;
import com.elveza.emlive.view.component.PeriscopeLayout;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.emlive.view.component.RoundedBackgroundSpan;
import com.jiongbull.jlog.JLog;

import java.lang.ref.SoftReference;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = ChatMsgAdapter.class.getSimpleName();
  /**
   * Held softly, so get() can return null under memory pressure and anything reading it must
   * check.
   */
  SoftReference<FragmentManager> fragmentManagerRef;
  private Context context;
  private List<ChatMessageItem> messages;
  private LayoutInflater inflater;
  int highlightType;
  /**
   * Read by ChatMessageClickListener; while it is null, taps on red-packet rows are ignored.
   */
  ChatAdapterCallback listener;
  ReportUserPresenter presenter;

  PersonSheetDialog sheetDialog = null;

  /**
   * Passed along with every red-packet tap and decides which statistics event that tap records.
   */
  boolean isAnonymous = false;
  /** The room the chat belongs to, handed to the person sheet a name opens. */
  int channelId = -1;
  /** Whether the chat is shown to the room's anchor. */
  boolean isPublisherView;

  /**
   * The list is stored by reference, not copied, so later adds and clears act on the caller's own
   * list.
   */
  public ChatMsgAdapter(Context context, List<ChatMessageItem> messages) {
    this.messages = messages;
    this.context = context;
    inflater = LayoutInflater.from(this.context);
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManagerRef = new SoftReference<>(fragmentManager);
  }

  public void setHighlightType(int highlightType) {
    this.highlightType = highlightType;
  }

  public void setPresenter(ReportUserPresenter presenter) {
    this.presenter = presenter;
  }

  public void setChannelId(int channelId) {
    this.channelId = channelId;
  }

  public void setPublisherView(boolean publisherView) {
    this.isPublisherView = publisherView;
  }

  public void setAnonymous(boolean anonymous) {
    isAnonymous = anonymous;
  }

  /**
   * Clears the shared list in place; with no list there is nothing to do and no redraw happens.
   */
  public void clearMessages() {
    if (messages != null) {
      messages.clear();
      notifyDataSetChanged();
    }
  }

  public void setListener(ChatAdapterCallback listener) {
    this.listener = listener;
  }

  /**
   * getItemViewType only returns these two ordinals, so the fallback branch is not reached for
   * rows from this adapter.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
      viewHolder = new ChatViewHolder(inflater.inflate(R.layout.item_chat_list, parent, false));
    } else if (viewType == ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal()) {
      viewHolder = new RedPacketViewHolder(
          inflater.inflate(R.layout.item_chat_list_red_packet, parent, false));
    } else {
      JLog.wtf("invalid viewType");
    }

    return viewHolder;
  }

  /**
   * The holder class decides the binder, matching the view type chosen in getItemViewType for the
   * same position.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ChatMessageItem chatItem = messages.get(position);
    if (holder instanceof ChatViewHolder) {
      bindMessage((ChatViewHolder) holder, chatItem);
    } else if (holder instanceof RedPacketViewHolder) {
      bindRedPacket((RedPacketViewHolder) holder, chatItem);
    } else {
      JLog.wtf("invalid holder type");
    }
  }



  @Override public int getItemCount() {
    return messages.size();
  }

  /**
   * Only an exact "redPacket" type gets the card; any other value, null included, falls back to a
   * text row.
   */
  @Override public int getItemViewType(int position) {

    String type = messages.get(position).getType();

    if ("redPacket".equals(type)) {
      return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
    } else {
      return ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
    }
  }

  /**
   * Appends and redraws the whole list rather than notifying a single inserted row.
   */
  public void addMessage(ChatMessageItem message) {
    messages.add(message);
    Log.d(TAG, "chat list size is:" + messages.size());
    notifyDataSetChanged();
  }

  /**
   * Own red packets and other users' packets use different format strings, and both are filled
   * with the sender's nickname.
   */
  private void bindRedPacket(RedPacketViewHolder holder, ChatMessageItem chatItem) {
    if (chatItem.isRedPacketSendFromMe()) {
      holder.titleText.setText(String.format(context.getString(R.string.my_red_packet), chatItem.getNickName()));
    } else {
      holder.titleText.setText(String.format(context.getString(R.string.user_red_packet), chatItem.getNickName()));
    }

    holder.remarkText.setText(chatItem.getRemark());

    // A fresh listener is set on each bind because recycled holders would otherwise keep the
    // previous message's listener.
    holder.itemView.setOnClickListener(new ChatMessageClickListener(this,chatItem));
  }

  /**
   * The type must not be null, as a switch on a null String throws NullPointerException. Only
   * user, gift and light lines get LinkMovementMethod, which lets their clickable nickname span
   * receive taps.
   */
  private void bindMessage(ChatViewHolder holder, ChatMessageItem chatItem) {
    switch (chatItem.getType()) {
      case "system":
        holder.contentText.setText(buildSystemText(context.getString(R.string.system_msg), chatItem.getContent()));
        break;
      case "channel":
        holder.contentText.setText(buildChannelText(context.getString(R.string.channel_msg), chatItem.getContent()));
        break;
      case "user":
        holder.contentText
            .setText(buildUserText(chatItem.getLevel(), chatItem.getNickName(), chatItem.getContent(), chatItem.getUserId()
                , chatItem.getAvatarURL()));
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        break;
      case "gift":
        holder.contentText
            .setText(buildGiftText(chatItem.getLevel(), chatItem.getNickName(), chatItem.getContent(), chatItem.getUserId()
                , chatItem.getAvatarURL()));
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        break;
      case "light":
        holder.contentText.setText(
            buildLightText(chatItem.getLevel(), chatItem.getNickName(), chatItem.getContent(), chatItem.getUserId()
                , chatItem.getAvatarURL(), chatItem.getLightType()));
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        break;
      default:
        break;
    }
  }

  /**
   * The label string takes the nickname slot; a level of -1 and a null user id mean no badge and
   * no clickable name.
   */
  private Spannable buildChannelText(String nickName, String msg) {
    return buildSpannable(-1, nickName, "", msg, "", null, null);
  }

  private Spannable buildSystemText(String nickName, String msg) {
    return buildSpannable(-1, nickName, "", msg, "", null, null);
  }

  private Spannable buildUserText(int level, String nickName, String msg, String userId, String avatarURL) {
    return buildSpannable(level, nickName, "", msg, "", userId, avatarURL);
  }

  private Spannable buildGiftText(int level, String nickName, String msg, String userId, String avatarURL) {
    return buildSpannable(level, nickName, "", msg, "", userId, avatarURL);
  }

  /**
   * The light icon is appended after the usual line, replacing a one-character placeholder with an
   * ImageSpan.
   */
  private Spannable buildLightText(int level, String nickName, String msg, String userId, String avatarURL, int lightType) {
    SpannableStringBuilder span = buildSpannable(level, nickName, "", msg, "", userId, avatarURL);

    Drawable lightIcon = context.getResources().getDrawable(PeriscopeLayout.getResId(lightType));
    if (lightIcon != null){
      // A 15dp square, aligned to the text baseline so it sits level with the line.
      int length = DensityUtil.dp2px(15.0F);
      lightIcon.setBounds(0,0,length,length);
      String lightIconText = "#";
      SpannableString ss = new SpannableString(lightIconText);
      ImageSpan imageSpan = new ImageSpan(lightIcon, ImageSpan.ALIGN_BASELINE);
      ss.setSpan(imageSpan, 0, lightIconText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      span.append(ss);
    }
    return span;
  }

  /**
   * The name and the message are appended back to back with no separator, so any spacing has to
   * come from the strings themselves.
   */
  private SpannableStringBuilder buildSpannable(int level, String nickName, String nickNameColor, String msg,
      String msgColor, String userId, String avatarURL) {

    SpannableString levelText = null;
    // A level of -1 means no badge; any other level gets a span whose background colour and icon
    // come from LevelResources, with white text.
    if (level != -1) {
      String content = String.valueOf(level);
      levelText = new SpannableString(content);
      RoundedBackgroundSpan backgroundSpan = new RoundedBackgroundSpan(
          ContextCompat.getColor(context, LevelResources.getLevelColor(level)), Color.WHITE,
          LevelResources.getLevelIcon(level));
      levelText.setSpan(backgroundSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // String concatenation turns a null nickname into the text "null" instead of throwing.
    SpannableString nickNameText = new SpannableString(nickName + "");
    // An empty colour (every caller passes one) leaves the name in the text's own colour.
    if (!android.text.TextUtils.isEmpty(nickNameColor)) {
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(nickNameColor));
      nickNameText.setSpan(colorSpan, 0, nickNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // Only lines with a user id get a clickable name; system and channel lines pass null here.
    if (userId != null)
      nickNameText.setSpan(new NickNameClickSpan(this,userId, level, nickName, avatarURL), 0,
        nickNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString msgText = new SpannableString(msg);
    if (!android.text.TextUtils.isEmpty(msgColor)) {
      ForegroundColorSpan msgColorSpan = new ForegroundColorSpan(Color.parseColor(msgColor));
      msgText.setSpan(msgColorSpan, 0, msgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    SpannableStringBuilder spannableString = new SpannableStringBuilder();
    // Padding by badge width: level 7 gets seven spaces, level 42 five, and level 150 three.
    if (levelText != null) {
      spannableString.append(levelText);
      // padding after the level badge, shorter for wider numbers
      if (level < 10) {
        spannableString.append(new SpannableString("       "));
      } else if (level < 100) {
        spannableString.append(new SpannableString("     "));
      } else {
        spannableString.append(new SpannableString("   "));
      }
    }
    spannableString.append(nickNameText);
    spannableString.append(msgText);
    return spannableString;
  }

  /**
   * Ordinals serve as view type values, so reordering the constants changes the numbers while
   * keeping both methods in agreement.
   */
  enum ITEM_TYPE {
    ITEM_TYPE_COMMON,
    ITEM_TYPE_RED_PACKET
  }

}
