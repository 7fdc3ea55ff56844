package quararo.walter.dogphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the app's screens the way a user reaches them, and plays the user's touches. */
class AppScreens {

	static Bage_Walt_MainActivity home() {
		return Robolectric.buildActivity(Bage_Walt_MainActivity.class).setup().get();
	}

	/** Builds the activity that the given one started last, after checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Returns and removes the oldest started intent, so each call moves on to the next start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// A new activity built from the intent, as the system would start it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Home, Start, then the frame at this position of the frame grid. */
	static Bage_Walt_Main_menu editor(int frame) {
		Bage_Walt_MainActivity home = home();
		home.findViewById(R.id.start).performClick();
		Bage_Walt_GridActivity grid = next(home, Bage_Walt_GridActivity.class);
		clickItem(grid.findViewById(R.id.grid_view), frame);
		return next(grid, Bage_Walt_Main_menu.class);
	}

	static void clickItem(View adapterView, int position) {
		AdapterView<?> list = (AdapterView<?>) adapterView;
		// A freshly made item view, not the one on screen, handed to the click listener.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, list.getAdapter().getItemId(position));
	}

	/** Runs the main looper, with background work going on, until done holds (10 s at most). */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms, about 10 s, checking the condition after each idle.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** One finger put down at the first point, moved through the others, and lifted. */
	static void touch(View view, float... xy) {
		long down = SystemClock.uptimeMillis();
		// Index of the last pair's x, e.g. 2 for four values.
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Each event is later than the one before, all under the same down time.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, xy[i], xy[i + 1], 0));
		}
		// The finger lifts at the last point, after every move.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + xy.length, MotionEvent.ACTION_UP,
				xy[last], xy[last + 1], 0));
		// Lets posted work such as listeners and redraws run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
