/*
 * Shows a dialog-style tips screen whose title and content come from the "title" and "content"
 * intent extras, with fallback texts when either is missing. The close button, the positive button
 * and the back key all go through onBackPressed. Each time the screen resumes, it waits 500 ms and
 * then runs the disappear animation on the background view, which switches it to the dimmed
 * colour. On exit, the background is reset to the transparent colour first, and the screen slides
 * up out.
 */
package com.belnebex.smartswitch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TipsActivity extends BaseActivity {

	@ViewInject(R.id.button_dialog_p)
	private Button btn;
	@ViewInject(R.id.button_close)
	private Button button_close;
	@ViewInject(R.id.viewBackground)
	private View viewBackground;
	@ViewInject(R.id.textView_dialog_title)
	private TextView textTitle;
	@ViewInject(R.id.textView_dialog_content)
	private TextView textContent;

	/**
	 * Loaded in initData and read later by onResume's animation and by onBackPressed, so initData
	 * must run before either of them.
	 */
	private int colorT;
	private int colorBT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips_dialog);
		SUB_TAG = "BaseActivity";

		// Fills the @ViewInject fields from the layout, so it has to come after setContentView and
		// before initData writes to textTitle.
		ViewUtils.inject(this);

		initData();

		initListener();
	}

	@Override
	protected void initData() {
		colorT = getResources().getColor(R.color.transparency);
		colorBT = getResources().getColor(R.color.black_transparent);

		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");

		// Removes every full-width and ASCII colon anywhere in the title, e.g. "Notice:" becomes
		// "Notice"; a title made only of colons ends up empty and gets the default text.
		if (title != null && title.contains("：")) {
			title = title.replace("：", "");
		}
		if (title != null && title.contains(":")) {
			title = title.replace(":", "");
		}

		// A null or empty title or content falls back to a fixed placeholder text.
		if (!TextUtils.isEmpty(title)) {
			textTitle.setText(title);
		}else {
			textTitle.setText("提示");
		}
		if (!TextUtils.isEmpty(content)) {
			textContent.setText(content);
		}else {
			textContent.setText("暂无提示");
		}

	}

	@Override
	protected void initListener() {

		// A single listener serves both buttons, so either one closes the screen the same way the
		// back key does.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		};
		button_close.setOnClickListener(listener);
		btn.setOnClickListener(listener);
	}

	@Override
	public void onBackPressed() {
		// The dimmed colour is cleared before finishing; no_anim applies to the screen being
		// returned to, slide_up_out to this one.
		viewBackground.setBackgroundColor(colorT);
		super.onBackPressed();
		overridePendingTransition(R.anim.no_anim, R.anim.slide_up_out);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning to this screen replays the delayed animation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.disappear);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The view stays hidden while the animation plays and takes the dimmed
						// colour, which becomes visible only when onAnimationEnd shows the view
						// again.
						viewBackground.setVisibility(View.GONE);
						viewBackground.setBackgroundColor(colorBT);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						viewBackground.setVisibility(View.VISIBLE);
					}
				});
				viewBackground.startAnimation(anim);
			}
		}, 500);

	}
}
