/*
 * Top bar view that inflates the meeting_sign_in_top_bar layout into itself; MeetingSignInGen
 * creates it with the two-argument constructor.
 */
package com.brisaza.SenseCMS.Gen.MeetingSignIn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brisaza.SenseCMS.R;

public class MeetingSignInTopBar extends LinearLayout {
	private Context _context;
	private LinearLayout topBarLayout;
	
	/**
	 * This constructor inflates no layout, so a bar built with it stays empty.
	 */
	public MeetingSignInTopBar(Context context) {
		super(context);
	}
	
	public MeetingSignInTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		_context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.meeting_sign_in_top_bar,
						this);
		
		initViews();
		initListener();
	}

	private void initViews() {
	}

	private void initListener() {
	}
}
