package app.chat.group.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import app.chat.listeners.TagClickSpan;
import app.chat.listeners.ToggleTextSpan;
import app.search.BaseViewHolder;
import app.util.AppUtils;
import app.webview.TypefaceSpan;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MessageTextBinder extends BaseViewHolder {
	public IndGroupAdapter adapter;

	public final Pattern hashtagPattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)");
	public final Pattern delimitedPattern = Pattern.compile("\u0002(.*?)\u0002");
	// picks formatted mentions only, aka -ashhas-
	public final Pattern ashhasPattern = Pattern.compile("-ashhas-(.*?)-ashhas-");

	public final String moreLabel, lessLabel;

	public MessageTextBinder(View view, IndGroupAdapter adapter) {
		super(view);
		this.adapter = adapter;
		this.moreLabel = adapter.moreLabel;
		this.lessLabel = adapter.lessLabel;
	}

	public final void highlightSearchTerms(SpannableString ss, int bgColor) {
		Pattern pattern = Pattern.compile(AppUtils.buildRegexSafe(adapter.filterText), Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(ss);
		while (matcher.find()) {
			ss.setSpan(new BackgroundColorSpan(bgColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public boolean needsSenderHeader(ChatMessage message, ChatMessage previous) {
		boolean needLabel = true;
		if (null != previous) {
			if (null != previous.getMsgSentByUserJid()) {
				if (previous.getMessageTypeEnum() == MessageType.UNREAD) {
					return true;
				}

				if (0 == previous.getMarkedAsAbuse()) {
					// message types, by ordinal, that always get the sender header
					switch (previous.getMessageTypeEnum().ordinal()) {
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
							return true;
						default:
							break;
					}
				}

				if (AppUtils.isAttachmentType(previous.getMessageTypeEnum()))
					return true;

				if (null == message.getMsgSentByUserJid() || previous.getMsgSentByUserJid().equals(message.getMsgSentByUserJid()))
					needLabel = false;
			}
		}
		return needLabel;
	}

	public boolean isNewSenderGroup(ChatMessage message, ChatMessage previous) {
		if (previous == null || AppUtils.isBlank(previous.getMsgSentByUserJid())) {
			return true;
		} else if (AppUtils.isAttachmentType(previous.getMessageTypeEnum())) {
			return true;
		}
		if (previous.getMessageType() == MessageType.UNREAD.getVal()) {
			return true;
		}
		if (previous.getMessageType() == MessageType.VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST.getVal()) {
			return true;
		}
		return !previous.getMsgSentByUserJid().equals(message.getMsgSentByUserJid());
	}

	public String formatRelativeTime(long param) {
		final Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(param);
		final Calendar today = Calendar.getInstance();
		final Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);

		if (today.get(Calendar.YEAR) == instance.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == instance.get(Calendar.DAY_OF_YEAR)) {
			return DateFormat.format("'Today |' h:mm aa", instance).toString();
		} else if (yesterday.get(Calendar.YEAR) == instance.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == instance.get(Calendar.DAY_OF_YEAR)) {
			return new StringBuilder("Yesterday | ").append(DateFormat.format("h:mm aa", instance)).toString();
		} else if (today.get(Calendar.YEAR) == instance.get(Calendar.YEAR)) {
			return DateFormat.format("dd MMM | h:mm aa", instance).toString();
		}

		return DateFormat.format("dd MMM, yyyy | h:mm aa", instance).toString();
	}

	public final String extractMentions(String chatMessage, List<TagClickSpan.TagInfo> mentionsList) {
		Matcher matcher = ashhasPattern.matcher(chatMessage);
		String result = chatMessage;

		while (matcher.find()) {
			String text = chatMessage.substring(matcher.start(), matcher.end());
			String[] split = text.substring(8, text.length() - 8).split(",");
			if (split.length == 2) {
				String key = split[1].trim();
				String value = split[0].trim();
				result = result.replace(text, "\u0002 @" + key.trim() + " " + "\u0002");
				mentionsList.add(new TagClickSpan.TagInfo(value, key));
			}
		}

		return result;
	}

	public void setSenderLabel(TextView label, ChatType channel, String senderName, String senderJid) {
		bindSenderLabel(label, channel, senderName, senderJid, false);
	}

	public void bindSenderLabel(TextView label, ChatType channel, String senderName, String senderJid, boolean forceShow) {
		if ((!forceShow && channel != ChatType.GROUP) || !AppUtils.isNotBlank(senderName)) {
			label.setVisibility(View.GONE);
		} else {
			label.setText(senderName);
			String userColor;

			if(AppUtils.isNotBlank(senderJid)) {
				HashMap<String, String> map = adapter.userNameMap;
				if (null == map) {
					map = new HashMap<>();
					adapter.userNameMap = map;
				}

				if (!map.containsKey(senderJid)) {
					SecureRandom secureRandom = adapter.random;
					// color given to the previous new sender, so the next one differs
					String lastColor = adapter.conversationName;
					String[] colors = AppUtils.randomStrings;
					int bound = colors.length;

					int nextIndex = ThreadLocalRandom.current().nextInt(0, bound);
					if (nextIndex < colors.length)
						userColor = colors[nextIndex];
					else
						userColor = colors[0];

					// Make sure the same color is not generated twice in consecutive turns
					if (userColor.equals(lastColor)) {
						userColor = "#7b295b";
					}

					map.put(senderJid, userColor);
					adapter.conversationName = userColor;
				} else {
					userColor = map.get(senderJid);
				}

			} else {
				userColor = "#ee4180";
			}

			label.setTextColor(Color.parseColor(userColor));
			label.setVisibility(View.VISIBLE);
		}
	}

	public void setTextWithLinks(
					final ClickPreventableTextView textView,
					String chatMessage, int limit,
					boolean selfMessage,
					boolean showMentions,
					boolean showLinks,
					boolean mentionTap,
					boolean showExtraSpace
	) {
		setMessageText(textView, chatMessage, limit, selfMessage, showMentions, showLinks, mentionTap, showExtraSpace, Color.BLACK);
	}

	public void setMessageText(
					final ClickPreventableTextView textView,
					String chatMessage, int limit,
					boolean selfMessage,
					boolean showMentions,
					boolean interactive,
					boolean mentionTap,
					boolean showExtraSpace,
					int defaultTextColor
	) {
		String messageText = chatMessage;
		if (TextUtils.isEmpty(chatMessage))
			return;

		final boolean canTruncate = chatMessage.length() > limit;
		SpannableString spannable = null, readMoreSpannableForCollapseView = null, readMoreSpannableForExpandView = null;

		if (canTruncate) {
			Matcher matcher = ashhasPattern.matcher(chatMessage);

			while (matcher.find()) {
				if ((matcher.start() < limit && matcher.end() > limit)) {
					limit = matcher.end();
					break;
				}
			}

			String shortText = chatMessage.substring(0, limit);
			List<TagClickSpan.TagInfo> mentionsList;

			// collapsed state
			mentionsList = new ArrayList<>();
			String rawText = shortText + moreLabel;
			String collapsedText = extractMentions(rawText, mentionsList);
			readMoreSpannableForCollapseView = buildSpannable(collapsedText, mentionsList, selfMessage, showMentions, interactive, mentionTap, defaultTextColor);

			if (null != readMoreSpannableForCollapseView)
				applyReadMoreLink(collapsedText, readMoreSpannableForCollapseView);

			// expanded state
			mentionsList = new ArrayList<>();
			rawText = chatMessage + lessLabel;
			String expandedText = extractMentions(rawText, mentionsList);
			readMoreSpannableForExpandView = buildSpannable(expandedText, mentionsList, selfMessage, showMentions, interactive, mentionTap, defaultTextColor);

			if (null != readMoreSpannableForExpandView)
				applyReadMoreLink(expandedText, readMoreSpannableForExpandView);
		} else {
			List<TagClickSpan.TagInfo> mentionsList = new ArrayList<>();
			messageText = extractMentions(chatMessage, mentionsList);
			spannable = buildSpannable(messageText, mentionsList, selfMessage, showMentions, interactive, mentionTap, defaultTextColor);
		}

		if (canTruncate) {
			if (null == readMoreSpannableForCollapseView) {
				String string = messageText.substring(0, limit) + moreLabel;
				readMoreSpannableForCollapseView = new SpannableString(string);
				applyReadMoreLink(string, readMoreSpannableForCollapseView);
			}

			if (null == readMoreSpannableForExpandView) {
				String s = messageText + lessLabel;
				readMoreSpannableForExpandView = new SpannableString(s);
				applyReadMoreLink(s, readMoreSpannableForExpandView);
			}
		} else if (null == spannable)
			spannable = new SpannableString(messageText);

		if (
						adapter.showSenderNames
										&&
										!adapter.selectionMode
		) {
			int bgColor = selfMessage ? adapter.accentColor : adapter.maxLinesLarge;

			if (canTruncate) {
				highlightSearchTerms(readMoreSpannableForCollapseView, bgColor);
				highlightSearchTerms(readMoreSpannableForExpandView, bgColor);
			} else
				highlightSearchTerms(spannable, bgColor);
		}

		if (messageText.length() == 2) {
			Pattern emojiPattern = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
			Matcher matcher = emojiPattern.matcher(messageText);

			if (matcher.find()) {
				// a lone emoji is shown enlarged in the full text
				SpannableString emojiSpannable = new SpannableString(messageText);
				emojiSpannable.setSpan(new RelativeSizeSpan(3F), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (canTruncate)
					readMoreSpannableForExpandView = emojiSpannable;
				else
					spannable = emojiSpannable;
			}
		}

		textView.setVisibility(View.VISIBLE);
		if (canTruncate) {
			textView.secondaryContent = readMoreSpannableForExpandView;
			textView.content = readMoreSpannableForCollapseView;
			textView.setText(readMoreSpannableForCollapseView);
			textView.append("\u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0");
		} else {
			textView.setText(spannable);
			if (showExtraSpace) {
				textView.append("\u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0 \u00A0");
			}
		}

		if (interactive)
			textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public final void applyReadMoreLink(String s, SpannableString readMoreSpannable) {
		int start = -1;
		int end = -1;

		if (s.endsWith(moreLabel)) {
			start = s.lastIndexOf(moreLabel);
			end = start + moreLabel.length();
		} else {
			start = s.lastIndexOf(lessLabel);
			end = start + lessLabel.length();
		}

		if (start > -1 && end > -1 && end <= s.length()) {
			readMoreSpannable.setSpan(new ToggleTextSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			readMoreSpannable.setSpan(new ForegroundColorSpan(adapter.groupMemberNameColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			readMoreSpannable.setSpan(new RelativeSizeSpan(0.9F), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			readMoreSpannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public final SpannableString buildSpannable(String chatMessage, List<TagClickSpan.TagInfo> mentionsList, boolean selfMessage, boolean showMentions, boolean showLinks, boolean mentionTap, int defaultTextColor) {
		SpannableString spannable = null;

		try {
			Matcher delimitMatcher = delimitedPattern.matcher(chatMessage);
			Matcher hashtagMatcher = hashtagPattern.matcher(chatMessage);
			spannable = new SpannableString(chatMessage);

			int mentionIndex = 0;
			if (showMentions) {
				while (delimitMatcher.find()) {
					int start = delimitMatcher.start();
					int end = delimitMatcher.end();

					if (!mentionTap && selfMessage)
						spannable.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					else
						spannable.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					spannable.setSpan(new RelativeSizeSpan(1.02F), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new TypefaceSpan(adapter.typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					if (showLinks)
						spannable.setSpan(new TagClickSpan(mentionsList.get(mentionIndex), adapter.actionListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					mentionIndex++;
				}
			}

			while (hashtagMatcher.find()) {
				int start = hashtagMatcher.start();
				int end = hashtagMatcher.end();

				if (showLinks)
					spannable.setSpan(new TagClickSpan(hashtagMatcher.group(), adapter.actionListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannable.setSpan(new ForegroundColorSpan(defaultTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new RelativeSizeSpan(1.02F), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new TypefaceSpan(adapter.typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return spannable;
	}

}
