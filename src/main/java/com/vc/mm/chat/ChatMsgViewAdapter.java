/*
 * Supplies a ListView of chat messages from a list of ChatMsgEntity. The entity's msgType picks
 * both the layout, in getMsgViewType, and the recycling bucket, in getItemViewType, so ListView
 * only hands getView a recycled row inflated from the same layout. getView then writes an optional
 * coloured "[name]:" header followed by the message text into the row's msg_text view, reached
 * through a ViewHolder cached on the row.
 */
package com.vc.mm.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vc.component.Constants.MsgType;
import com.vc.mm.chat.entity.ChatMsgEntity;
import com.vc.mm.uc.R;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	private LayoutInflater layoutInflater;
	private List<ChatMsgEntity> coll;
	
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		layoutInflater = LayoutInflater.from(context);
	}
	
	// ------------------------------- 数据控制 -------------------------------
	
	public void setColl(List<ChatMsgEntity> coll) {
		// Replaces the list without calling notifyDataSetChanged.
		this.coll = coll;
	}
	
	
	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		// Types 0 and 2 map to the same COME_MSG bucket because both inflate the left-hand layout,
		// so their rows can be reused for each other. An unknown type gives -1, which ListView
		// treats as a row that is never recycled.
		switch (entity.getMsgType()) {
		case MsgType.NORMAL:
			return MsgViewType.COME_MSG;
		case MsgType.MINE:
			return MsgViewType.TO_MSG;
		case MsgType.SYSTEM:
			return MsgViewType.COME_MSG;
		case MsgType.TIMELINE:
			return MsgViewType.TIME_LINE;
		default:
			return -1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than every id getItemViewType returns; the ids 0, 1 and 3 fit under 4.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = coll.get(position);
		int type = entity.getMsgType();
		ViewHolder holder = null;
		// A new row is inflated only when ListView has no row of this view type to reuse;
		// otherwise the holder stored in the tag saves another findViewById.
		if (convertView == null) {
			convertView = getMsgViewType(type);
			holder = new ViewHolder();
			holder.msgTextView = (TextView) convertView.findViewById(R.id.msg_text); 
			holder.msgType = type;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
        
        SpannableString spanNameText = null;

        // 名字不为空时，以 "[名字]:" 加换行的样式显示在内容前
        if(!entity.getName().trim().equals("")) {
	        // For example, the name "X" yields "[X]:\n", coloured 0xFF089B34, in bold monospace,
	        // and given a 15 dp size by the last span.
	        spanNameText = new SpannableString("[" + entity.getName() + "]:\n");
	        spanNameText.setSpan(new ForegroundColorSpan(0xFF089B34), 0, spanNameText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        
	        final TextAppearanceSpan monospace = new TextAppearanceSpan("monospace", Typeface.BOLD, 22, null, null);
	        spanNameText.setSpan(monospace, 0, spanNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        spanNameText.setSpan(new AbsoluteSizeSpan(15, true), 0, spanNameText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // A blank name passes null, which clears the text, so a reused row never keeps its
        // previous header or content before the append.
        holder.msgTextView.setText(spanNameText);
        holder.msgTextView.append(entity.getContent());
        holder.msgTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(ChatMsgViewAdapter.TAG, String.format("entity.getMsgType() :%s", entity.getMsgType()));
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView msgTextView;
		public int msgType = MsgViewType.COME_MSG;
	}
	
	public static class MsgViewType {
		public static final int COME_MSG = 0;
		public static final int TO_MSG = 1;
		/**
		 * Value 2 has no constant because type-2 messages share COME_MSG.
		 */
		public static final int TIME_LINE = 3;
	}
	
	/**
	 * 获取消息显示样式加载的视图
	 * @param msgType 样式style
	 * @return
	 */
	public View getMsgViewType(int msgType) {
		View convertView = null;
		switch (msgType) {
		case MsgType.NORMAL: // 以左消息样式显示
			convertView = layoutInflater.inflate(R.layout.chat_item_text_left, null);
			break;
		case MsgType.MINE: // 以右消息样式显示
			convertView = layoutInflater.inflate(R.layout.chat_item_text_right, null);
			break;
		case MsgType.SYSTEM: // 以左消息样式显示
			convertView = layoutInflater.inflate(R.layout.chat_item_text_left, null);
			break;
		case MsgType.TIMELINE: // 时间点，显示时间
			convertView = layoutInflater.inflate(R.layout.chat_item_timeline, null);
			break;
		}
		return convertView;
	}

}
