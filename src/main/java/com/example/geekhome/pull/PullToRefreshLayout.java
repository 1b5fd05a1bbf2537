/*
 * Lays the header above and the footer below the list, then moves all three together by
 * translationY as the user drags, tracking the pulled distance in pullDownY or pullUpY.
 * dispatchTouchEvent drives a state machine: dragging past the header's height arms
 * RELEASE_TO_REFRESH, past the footer's RELEASE_TO_LOAD, and lifting the finger then enters
 * REFRESHING or LOADING, calls the listener and animates to that state's resting offset. The
 * listener must be set before a release arms a state, and must answer with refreshFinish or
 * loadmoreFinish, which show the result, wait a second and return to INIT.
 */
package com.example.geekhome.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.geekhome.R;

/**
 * Pull-to-refresh around a list (child id content_view). Its children are the header
 * (layout refresh_head), the list and the footer (layout load_more); when the XML gives only the
 * list, the header and footer are inflated here. Pulling the list down past the header at its top
 * calls onRefresh, pulling it up past the footer at its end calls onLoadMore; refreshFinish and
 * loadmoreFinish show the result and close them.
 */
public class PullToRefreshLayout extends RelativeLayout {
	/**
	 * INIT and DONE rest closed, REFRESHING and LOADING hold the header or footer open, and the
	 * two RELEASE states mean a release now would start work.
	 */
	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3,
			LOADING = 4, DONE = 5;

	private int state = INIT;
	private OnRefreshListener listener;
	private View headView, loadmoreView;
	private AbsListView pullableView;
	/**
	 * At most one of pullDownY and pullUpY is non-zero, since each move branch runs only while the
	 * other is 0; lastY is the previous pointer y.
	 */
	private float pullDownY, pullUpY, lastY;
	private int headHeight, loadHeight;
	private boolean touching;
	private ValueAnimator animator;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// One child means the XML gave only the list, so the header goes in at index 0 and the
		// footer last, giving the order header, list, footer that the next lines read.
		if (getChildCount() == 1) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			addView(inflater.inflate(R.layout.refresh_head, this, false), 0);
			addView(inflater.inflate(R.layout.load_more, this, false));
		}
		headView = getChildAt(0);
		pullableView = (AbsListView) getChildAt(1);
		loadmoreView = getChildAt(2);
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		headHeight = headView.getMeasuredHeight();
		loadHeight = loadmoreView.getMeasuredHeight();
		int bottom = pullableView.getMeasuredHeight();
		int w = getMeasuredWidth();
		// The header sits just above the top edge; with headHeight 60 it spans -60 to 0, and
		// pullDownY 60 brings it fully into view.
		headView.layout(0, -headHeight, w, 0);
		pullableView.layout(0, 0, w, bottom);
		loadmoreView.layout(0, bottom, w, bottom + loadHeight);
		// Re-applying the offset keeps the pulled position across any relayout.
		offset();
	}

	/**
	 * Moves the three children by the pulled distance without laying the list out again: the
	 * callers empty the list's data before its new page arrives, and a list laid out over data
	 * that changed without notice throws.
	 */
	private void offset() {
		// A pull down shifts everything by a positive amount, a pull up by a negative one.
		float top = pullDownY - pullUpY;
		headView.setTranslationY(top);
		pullableView.setTranslationY(top);
		loadmoreView.setTranslationY(top);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			lastY = ev.getY();
			if (animator != null) {
				animator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving the finger's motion moves the content half as far, so revealing a 60 px
			// header takes 120 px of drag.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			boolean pulling = false;
			// A pull down starts only while no pull up is open, no load runs and the list is at
			// its top; once open it follows the finger either way, with Math.max stopping it at 0.
			if (pullUpY == 0 && state != LOADING && (pullDownY > 0 || dy > 0 && canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				// Only INIT and RELEASE_TO_REFRESH flip here; while REFRESHING or DONE the header
				// moves but the state stays.
				if (state == INIT || state == RELEASE_TO_REFRESH) {
					changeState(pullDownY >= headHeight ? RELEASE_TO_REFRESH : INIT);
				}
				pulling = true;
			} else if (pullDownY == 0 && state != REFRESHING && (pullUpY > 0 || dy < 0 && canPullUp())) {
				pullUpY = Math.max(0, pullUpY - dy);
				if (state == INIT || state == RELEASE_TO_LOAD) {
					changeState(pullUpY >= loadHeight ? RELEASE_TO_LOAD : INIT);
				}
				pulling = true;
			}
			// While a pull is open the list gets the event as a cancel, so it neither scrolls nor
			// registers a tap as the layout moves.
			if (pulling && (pullDownY > 0 || pullUpY > 0)) {
				offset();
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				listener.onRefresh(this);
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				listener.onLoadMore(this);
			}
			// After any release or cancel the views animate to the state's resting place.
			settle();
			break;
		}
		super.dispatchTouchEvent(ev);
		// Returning true keeps the whole gesture coming here even when the list consumed nothing.
		return true;
	}

	private boolean canPullDown() {
		AbsListView l = pullableView;
		// An empty list can always be pulled; otherwise the first item must be visible with its
		// top at or below the top padding.
		return l.getChildCount() == 0
				|| l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop();
	}

	private boolean canPullUp() {
		AbsListView l = pullableView;
		// Mirror of canPullDown: the last item must be visible with its bottom at or above the
		// bottom padding.
		return l.getChildCount() == 0 || l.getLastVisiblePosition() == l.getCount() - 1
				&& l.getChildAt(l.getChildCount() - 1).getBottom() <= l.getHeight() - l.getPaddingBottom();
	}

	/** Moves the header and footer to where the state keeps them: open while working, else closed. */
	private void settle() {
		// Starts from the current pull, so pullDownY 90 with headHeight 60 while REFRESHING eases
		// back to 60 over 200 ms.
		final float fromDown = pullDownY, fromUp = pullUpY;
		final float toDown = state == REFRESHING ? headHeight : 0;
		final float toUp = state == LOADING ? loadHeight : 0;
		// Kept in the field so the next ACTION_DOWN can cancel it and take over from the current
		// offset.
		animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float f = a.getAnimatedFraction();
				pullDownY = fromDown + (toDown - fromDown) * f;
				pullUpY = fromUp + (toUp - fromUp) * f;
				offset();
			}
		});
		animator.start();
	}

	public void refreshFinish(int refreshResult) {
		// A result of 0 means success; any other value shows failure.
		showResult(headView, R.id.refreshing_icon, R.id.state_iv, R.id.state_tv, refreshResult == 0,
				R.drawable.refresh_succeed, R.drawable.refresh_failed, R.string.refresh_succeed, R.string.refresh_fail);
	}

	public void loadmoreFinish(int refreshResult) {
		showResult(loadmoreView, R.id.loading_icon, R.id.loadstate_iv, R.id.loadstate_tv, refreshResult == 0,
				R.drawable.load_succeed, R.drawable.load_failed, R.string.load_succeed, R.string.load_fail);
	}

	/** Shows the result for a second, then closes. */
	private void showResult(View v, int iconId, int resultId, int textId, boolean ok, int okImage,
			int failImage, int okText, int failText) {
		View icon = v.findViewById(iconId);
		icon.clearAnimation();
		icon.setVisibility(View.GONE);
		ImageView result = (ImageView) v.findViewById(resultId);
		result.setImageResource(ok ? okImage : failImage);
		result.setVisibility(View.VISIBLE);
		((TextView) v.findViewById(textId)).setText(ok ? okText : failText);
		// In DONE the move handler no longer arms a state, so dragging moves the views but waits
		// for the delayed reset.
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				changeState(INIT);
				// If a finger is down, closing waits for its release, where settle runs with the
				// state already INIT.
				if (!touching) {
					settle();
				}
			}
		}, 1000);
	}

	private void changeState(int to) {
		state = to;
		View pullIcon = headView.findViewById(R.id.pull_icon);
		View refreshingIcon = headView.findViewById(R.id.refreshing_icon);
		TextView stateText = (TextView) headView.findViewById(R.id.state_tv);
		View pullupIcon = loadmoreView.findViewById(R.id.pullup_icon);
		View loadingIcon = loadmoreView.findViewById(R.id.loading_icon);
		TextView loadText = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		// Each state changes only the views it needs; INIT resets both header and footer to their
		// idle look.
		switch (to) {
		case INIT:
			headView.findViewById(R.id.state_iv).setVisibility(View.GONE);
			stateText.setText(R.string.pull_to_refresh);
			pullIcon.setRotation(0);
			pullIcon.setVisibility(View.VISIBLE);
			refreshingIcon.clearAnimation();
			refreshingIcon.setVisibility(View.GONE);
			loadmoreView.findViewById(R.id.loadstate_iv).setVisibility(View.GONE);
			loadText.setText(R.string.pullup_to_load);
			pullupIcon.setRotation(0);
			pullupIcon.setVisibility(View.VISIBLE);
			loadingIcon.clearAnimation();
			loadingIcon.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			stateText.setText(R.string.release_to_refresh);
			pullIcon.setRotation(180);
			break;
		case REFRESHING:
			pullIcon.setVisibility(View.GONE);
			refreshingIcon.setVisibility(View.VISIBLE);
			refreshingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			stateText.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadText.setText(R.string.release_to_load);
			pullupIcon.setRotation(180);
			break;
		case LOADING:
			pullupIcon.setVisibility(View.GONE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			loadText.setText(R.string.loading);
			break;
		}
	}

	/** Told when the list is pulled past the header (refresh) or the footer (load more). */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
