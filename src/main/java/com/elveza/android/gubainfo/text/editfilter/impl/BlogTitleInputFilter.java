/*
 * Title input filter: face text passes through unchanged, while at-user and topic tags become
 * readable text through the two handlers, which receive the source CharSequence itself rather than
 * a String copy.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * 标题的过滤器
 */
public class BlogTitleInputFilter extends AbsSpannedInputFilter {

	@Override
	public CharSequence onFaceTranslate(CharSequence source) {
		return source;
	}

	@Override
	public CharSequence onAtUserTranslate(CharSequence source) {
		return AtUserTextHandler.atUser2Text(source);
	}

	@Override
	public CharSequence onTopicTranslate(CharSequence source) {
		return TopicTextHandler.topic2Text(source);
	}

}
