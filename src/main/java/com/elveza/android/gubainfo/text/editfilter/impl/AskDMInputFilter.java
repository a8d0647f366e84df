/*
 * Input filter hooks that leave face text unchanged and turn encoded at-user and topic tags into
 * readable text through the two handlers. Each handler gets a plain String, so spans on the source
 * are dropped first.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

public class AskDMInputFilter extends AbsSpannedInputFilter {

	@Override
	public CharSequence onFaceTranslate(CharSequence source) {
		return source;
	}

	@Override
	public CharSequence onAtUserTranslate(CharSequence source) {
		return AtUserTextHandler.atUser2Text(source.toString());
	}

	@Override
	public CharSequence onTopicTranslate(CharSequence source) {
		return TopicTextHandler.topic2Text(source.toString());
	}

}
