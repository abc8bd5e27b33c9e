package utils;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Set on a ListView, lets the user swipe a row sideways to dismiss it. A swipe past half the row
 * width, or a fling, on a row that canDismiss allows slides the row off and then calls onDismiss.
 * One row is dismissed at a time, so onDismiss always gets a single position.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private ListView List;
	private DismissCallbacks Callbacks;
	private int Slop, MinFlingVelocity, AnimationTime;
	private boolean Paused, Swiping, Dismissing;
	private View DownView;
	private int DownPosition;
	private float DownX;
	private VelocityTracker Tracker;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		List = listView;
		Callbacks = callbacks;
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		Slop = vc.getScaledTouchSlop();
		MinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		AnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/**
	 * For ListView.setOnScrollListener: no swipe starts while the list scrolls.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Paused = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Reset();
			if (Paused || Dismissing)
				return false;
			int position = List.pointToPosition((int) event.getX(), (int) event.getY());
			if (position != AbsListView.INVALID_POSITION && Callbacks.canDismiss(position)) {
				DownView = List.getChildAt(position - List.getFirstVisiblePosition());
				DownPosition = position;
				DownX = event.getRawX();
				Tracker = VelocityTracker.obtain();
				Tracker.addMovement(event);
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (DownView == null || (Paused && !Swiping))
				return false;
			Tracker.addMovement(event);
			float deltaX = event.getRawX() - DownX;
			if (!Swiping && Math.abs(deltaX) > Slop) {
				// From here on the row follows the finger; the list stops handling this touch.
				Swiping = true;
				List.requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				List.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (Swiping)
				DownView.setTranslationX(deltaX);
			return Swiping;
		case MotionEvent.ACTION_UP:
			boolean swiped = Swiping;
			if (Swiping) {
				Tracker.addMovement(event);
				Tracker.computeCurrentVelocity(1000);
				float dx = event.getRawX() - DownX, vx = Tracker.getXVelocity();
				boolean fling = Math.abs(vx) >= MinFlingVelocity && (vx > 0) == (dx > 0);
				if (Math.abs(dx) > DownView.getWidth() / 2 || fling)
					Dismiss(DownView, DownPosition, dx > 0);
				else
					DownView.animate().translationX(0).setDuration(AnimationTime);
			}
			Reset();
			return swiped;
		case MotionEvent.ACTION_CANCEL:
			if (DownView != null && Swiping)
				DownView.animate().translationX(0).setDuration(AnimationTime);
			Reset();
			break;
		}
		return false;
	}

	private void Dismiss(final View row, final int position, boolean toRight) {
		Dismissing = true;
		row.animate().translationX(toRight ? row.getWidth() : -row.getWidth()).alpha(0).setDuration(AnimationTime)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// The row view is reused by the list, so it is put back before the adapter changes.
						row.setTranslationX(0);
						row.setAlpha(1);
						Dismissing = false;
						Callbacks.onDismiss(List, new int[] { position });
					}
				});
	}

	private void Reset() {
		if (Tracker != null)
			Tracker.recycle();
		Tracker = null;
		DownView = null;
		Swiping = false;
	}
}
