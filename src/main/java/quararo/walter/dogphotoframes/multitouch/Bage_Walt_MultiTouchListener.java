package quararo.walter.dogphotoframes.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and rotates it with two. Points are taken
 * in the parent's coordinates, so the view's own moves do not feed back into the next event.
 */
public class Bage_Walt_MultiTouchListener implements View.OnTouchListener {

	private float lastX, lastY, lastSpacing, lastAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Values come in pairs x, y per pointer, in pointer index order.
		float[] p = pointsInParent(view, event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// POINTER_UP still carries the lifting pointer, so it is left out of the new start;
			// otherwise the next move would measure against a finger that is gone.
			start(p, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
					? event.getActionIndex() : -1);
			break;
		case MotionEvent.ACTION_MOVE:
			// With two or more pointers only the first two are used.
			if (p.length >= 4) {
				float spacing = spacing(p);
				float angle = angle(p);
				// lastSpacing is 0 until a two-finger start, and scaling is skipped then to avoid
				// dividing by it.
				if (lastSpacing > 0) {
					float scale = view.getScaleX() * spacing / lastSpacing;
					view.setScaleX(scale);
					view.setScaleY(scale);
				}
				// E.g. fingers 10 apart at 0 degrees moving to 20 apart at 90 degrees double the
				// scale and add 90 degrees.
				view.setRotation(view.getRotation() + angle - lastAngle);
				lastSpacing = spacing;
				lastAngle = angle;
			} else {
				view.setTranslationX(view.getTranslationX() + p[0] - lastX);
				view.setTranslationY(view.getTranslationY() + p[1] - lastY);
				lastX = p[0];
				lastY = p[1];
			}
			break;
		}
		return true;
	}

	/** Takes the pointers that stay down, all but the one at index lifted, as the new start. */
	private void start(float[] p, int lifted) {
		float[] kept = new float[p.length];
		int n = 0;
		for (int i = 0; i < p.length / 2; i++) {
			if (i != lifted) {
				kept[n++] = p[2 * i];
				kept[n++] = p[2 * i + 1];
			}
		}
		// With one pointer left, kept holds just its point, the base for the next one-finger move.
		lastX = kept[0];
		lastY = kept[1];
		if (n >= 4) {
			lastSpacing = spacing(kept);
			lastAngle = angle(kept);
		}
	}

	private static float[] pointsInParent(View view, MotionEvent event) {
		float[] p = new float[event.getPointerCount() * 2];
		for (int i = 0; i < p.length / 2; i++) {
			p[2 * i] = event.getX(i);
			p[2 * i + 1] = event.getY(i);
		}
		view.getMatrix().mapPoints(p);
		return p;
	}

	private static float spacing(float[] p) {
		return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
	}

	private static float angle(float[] p) {
		return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
	}
}
