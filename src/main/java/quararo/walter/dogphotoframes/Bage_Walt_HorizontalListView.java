/*
 * Builds one child view per adapter item only when the data has changed, through a new adapter or
 * a DataSetObserver notice, and then on every layout measures each child at the list's height and
 * places the children edge to edge from x = 0, recording the total width in contentWidth. Dragging
 * scrolls the view horizontally, clamped between 0 and contentWidth minus the view's width. A tap
 * adds the scroll offset to its x to find the child under it. The dataChanged flag is shared by
 * the observer, setAdapter and onLayout.
 */
package quararo.walter.dogphotoframes;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views out in a row at the list's height, scrolls them sideways by drag and
 * hands a tap on one to the OnItemClickListener.
 */
public class Bage_Walt_HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged;
	private int contentWidth;
	private final GestureDetector gestureDetector;
	/**
	 * The observer only marks the children stale; the rebuild waits for onLayout, which
	 * requestLayout schedules.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}
	};

	public Bage_Walt_HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Example: content 900 px wide in a 400 px view gives max 500. distanceX is
				// positive when the finger moves left, so scrollX grows and is clamped to 0..500.
				// Content narrower than the view gives max 0, so nothing scrolls.
				int max = Math.max(0, contentWidth - getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding scrollX turns the touch x into content coordinates, the space the
				// children were laid out in.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child index i equals the adapter position because onLayout adds the
						// children in adapter order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		dataChanged = true;
		// Going back to the start keeps an old scroll offset from running past the new content's
		// width.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params
						: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
			dataChanged = false;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED width lets a WRAP_CONTENT child take its natural width, and
			// getChildMeasureSpec still honours a fixed width set in its params.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					0, child.getLayoutParams().width),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
