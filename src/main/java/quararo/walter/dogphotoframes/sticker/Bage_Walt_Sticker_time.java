/*
 * Keeps the bitmap's placement in a single Matrix. place sets it once the view has a size, touch
 * handling post-multiplies moves, scales and rotations onto it, and onDraw and the hit tests read
 * it through corners and its inverse. Touch runs through a small state machine in mode. A down on
 * the delete control calls onDeleteTapped, a down on the lower-right control enters CONTROL, and a
 * down on the bitmap enters DRAG. A second finger turns DRAG into ZOOM. Each accepted down also
 * brings the view to front and calls the top and edit hooks, which subclasses override.
 */
package quararo.walter.dogphotoframes.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A sticker over the photo: draws its bitmap through a matrix that one finger moves, two fingers
 * scale and rotate, and so does dragging the control at its lower right corner. In edit it draws
 * a border, the delete control at its upper left corner and that scale/rotate control. A touch
 * outside the bitmap is left to the views below.
 */
public class Bage_Walt_Sticker_time extends ImageView {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Bage_Walt_Sticker_time stickerView);

		void onTop(Bage_Walt_Sticker_time stickerView);
	}

	/**
	 * Touch modes; in NONE, move events change nothing.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2, CONTROL = 3;

	private final Matrix matrix = new Matrix();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The hit radius is 1.5 times this, so at density 2 a touch within 36 px of a control's centre
	 * counts.
	 */
	private final float controlRadius;
	private final int touchSlop;
	private Bitmap bitmap;
	/**
	 * placed marks the matrix as set up. wasInEdit and moved let ACTION_UP decide whether the
	 * gesture was a tap on a sticker that was already in edit.
	 */
	private boolean inEdit, placed, wasInEdit, moved;
	private int mode = NONE;
	private float downX, downY, lastX, lastY, lastSpacing, lastAngle;
	private OperationListener operationListener;

	public Bage_Walt_Sticker_time(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		controlRadius = 12 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		deletePaint.setColor(0xFFE53935);
		deletePaint.setStrokeWidth(2 * density);
		controlPaint.setColor(0xFF1E88E5);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	protected void onDeleteTapped() {
		if (operationListener != null) {
			operationListener.onDeleteClick();
		}
	}

	protected void onEditTouch() {
		if (operationListener != null) {
			operationListener.onEdit(this);
		}
	}

	protected void onBroughtToTop() {
		if (operationListener != null) {
			operationListener.onTop(this);
		}
	}

	/** A tap, without a move, on a view that was already in edit. */
	protected void onTapInEdit() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the view has been laid out, because place needs a size.
		if (bitmap == null || !place()) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, null);
		if (inEdit) {
			float[] c = corners();
			for (int i = 0; i < 8; i += 2) {
				// Taking the indices modulo 8 joins the fourth corner back to the first, which
				// closes the border.
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
			}
			canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
			float d = controlRadius / 2;
			canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, borderPaint);
			canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, borderPaint);
			canvas.drawCircle(c[4], c[5], controlRadius, controlPaint);
		}
	}

	/** Centres the bitmap at its own size, or at half the view where it is larger; once. */
	private boolean place() {
		if (!placed && getWidth() > 0 && getHeight() > 0) {
			// Example: a 100 x 100 bitmap in a 600 x 400 view: half the view is 300 x 200, so the
			// scale stays 1 and the offset is (250, 150). A 1000 x 500 bitmap there gets min(0.3,
			// 0.4) = 0.3, is drawn at 300 x 150 and is offset by (150, 125).
			float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(),
					getHeight() / 2f / bitmap.getHeight()));
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
			placed = true;
		}
		return placed;
	}

	/** The bitmap's corners on the view: upper left, upper right, lower right, lower left. */
	private float[] corners() {
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		float[] c = {0, 0, w, 0, w, h, 0, h};
		matrix.mapPoints(c);
		return c;
	}

	private boolean near(float px, float py, float x, float y) {
		return Math.hypot(px - x, py - y) <= controlRadius * 1.5f;
	}

	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		// Mapping the touch back through the inverse tests it against the unrotated bitmap
		// rectangle, so a rotated or scaled sticker is hit where it is drawn.
		matrix.invert(inverse);
		float[] p = {x, y};
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on a down outside the sticker lets the touch reach the views below,
			// and the rest of that gesture is not delivered here.
			if (bitmap == null || !place()) {
				return false;
			}
			float[] c = corners();
			// The delete control is checked first, so a tap there deletes even though that point
			// is also on the bitmap's corner.
			if (inEdit && near(c[0], c[1], x, y)) {
				mode = NONE;
				onDeleteTapped();
				return true;
			}
			if (inEdit && near(c[4], c[5], x, y)) {
				mode = CONTROL;
			} else if (onBitmap(x, y)) {
				mode = DRAG;
			} else {
				return false;
			}
			// Recorded before the hooks run, so ACTION_UP sees whether the sticker was in edit
			// when the gesture began, whatever the hooks change.
			wasInEdit = inEdit;
			moved = false;
			downX = lastX = x;
			downY = lastY = y;
			bringToFront();
			onBroughtToTop();
			onEditTouch();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only a drag that started on the bitmap can become a two-finger zoom; a CONTROL drag
			// ignores a second finger.
			if (mode == DRAG && event.getPointerCount() >= 2) {
				mode = ZOOM;
				lastSpacing = spacing(event);
				lastAngle = angle(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() >= 2) {
				float spacing = spacing(event), angle = angle(event);
				float midX = (event.getX(0) + event.getX(1)) / 2;
				float midY = (event.getY(0) + event.getY(1)) / 2;
				// Scale and rotation are the change since the last event, applied about the
				// fingers' midpoint, so the step ratios compound: spacing going 100, 110, 121
				// scales by 1.1 twice, 1.21 in all.
				matrix.postScale(spacing / lastSpacing, spacing / lastSpacing, midX, midY);
				matrix.postRotate(angle - lastAngle, midX, midY);
				lastSpacing = spacing;
				lastAngle = angle;
			} else if (mode == CONTROL) {
				float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
				matrix.mapPoints(centre);
				// Dragging the control scales by the ratio of the finger's distance from the
				// bitmap's centre now to that at the last event, and rotates by the change in its
				// angle about that centre. Moving from 50 px to 75 px away scales by 1.5.
				float scale = (float) (Math.hypot(x - centre[0], y - centre[1])
						/ Math.hypot(lastX - centre[0], lastY - centre[1]));
				matrix.postScale(scale, scale, centre[0], centre[1]);
				matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
						- Math.atan2(lastY - centre[1], lastX - centre[0])), centre[0], centre[1]);
			} else if (mode == DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
			}
			// Once the finger has gone further than the touch slop from the down point, the
			// gesture is no longer a tap, even if the finger comes back.
			moved |= Math.hypot(x - downX, y - downY) > touchSlop;
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger ends the zoom; later moves change nothing until a new down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:
			// A tap without movement on a sticker that was in edit before the gesture calls
			// onTapInEdit.
			if (mode == DRAG && wasInEdit && !moved) {
				onTapInEdit();
			}
			mode = NONE;
			break;
		}
		return true;
	}

	private static float spacing(MotionEvent event) {
		// Uses only pointer indices 0 and 1; any further fingers are ignored.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}
}
