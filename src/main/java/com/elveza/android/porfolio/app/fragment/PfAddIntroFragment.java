/*
 * Editor for a portfolio's introduction text. onCreate reads the starting text from the
 * "introduce_content" argument, and setupEditor puts it in the EditText. A watcher copies every
 * edit back into introduceContent and shows how many of 140 characters remain. The "保存" button in
 * the title bar returns the current text as an OK result under the same key and closes the
 * activity.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ViewUtil;

public class PfAddIntroFragment extends PfBaseFragment{

    /**
     * Starts as the passed-in text and follows every edit; save returns whatever it holds.
     */
    private String introduceContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle to be present.
        introduceContent = getArguments().getString("introduce_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_modify_introduce, container, false);
        setupEditor(rootView);
        return rootView;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("修改简介");
        titleBar.setRightText("保存");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.disableTemporarily(v, 1000);
                // The result carries the text under the same key it was read from, so the caller
                // can read it back with that key.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("introduce_content", introduceContent));
                activity.finish();
            }
        });
    }

    private void setupEditor(View rootView) {
        final EditText etContent = (EditText) rootView.findViewById(R.id.et_content);
        final TextView tvHint = (TextView) rootView.findViewById(R.id.tv_hint);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = (s == null ? 0 : s.length());
                // Counts down from 140, so 100 characters leave 40 in the hint; past the limit
                // remain is negative and the hint text is cleared to null.
                int remain = 140 - length;
                introduceContent = (s == null ? "" : s.toString());
                String hint = remain >= 0 ? getString(R.string.pf_edit_hint, remain) : null;
                tvHint.setText(hint);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setText fires the watcher, which sets the hint for the starting text; the caret is then
        // moved to the end.
        etContent.setText(introduceContent);
        etContent.setSelection(etContent.length());
    }
}
