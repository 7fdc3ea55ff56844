package quararo.walter.dogphotoframes.Textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import quararo.walter.dogphotoframes.sticker.Bage_Walt_Sticker_time;

/**
 * A text bubble over the photo: its text is drawn, centred, on the bitmap given to
 * setImageBitmap, and it moves, scales, rotates and shows its controls like a sticker.
 */
public class Bage_Walt_BubbleTextView extends Bage_Walt_Sticker_time {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Bage_Walt_BubbleTextView bubbleTextView);

		void onClick(Bage_Walt_BubbleTextView bubbleTextView);

		void onTop(Bage_Walt_BubbleTextView bubbleTextView);
	}

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap background;
	/**
	 * Empty until setText, so a render before it draws only the background.
	 */
	private String mStr = "";
	private OperationListener operationListener;

	/** textColor is the colour of the text until setTextColor; id is not used. */
	public Bage_Walt_BubbleTextView(Context context, int textColor, long id) {
		super(context);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	public void setText(String text) {
		// Does nothing until setImageBitmap supplies a background, so text, colour, typeface and
		// bitmap can be set in any order.
		mStr = text;
		render();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		render();
	}

	public int getTextColor() {
		return textPaint.getColor();
	}

	public void setTextTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
		render();
	}

	public Typeface getTextTypeface() {
		return textPaint.getTypeface();
	}

	public String getmStr() {
		return mStr;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		background = bitmap;
		render();
	}

	/** Draws the text as large as half the bitmap's height allows, narrowed to fit its width. */
	private void render() {
		if (background == null) {
			return;
		}
		// Drawing on a mutable copy leaves the background unmarked, so each render starts from the
		// plain bitmap instead of over the old text.
		Bitmap bubble = background.copy(Bitmap.Config.ARGB_8888, true);
		// E.g. an 80 px high bitmap gives 40 px text; if that measures 300 on a 200 px wide
		// bitmap, it shrinks to 40 * 180 / 300 = 24.
		textPaint.setTextSize(bubble.getHeight() / 2f);
		float width = textPaint.measureText(mStr);
		if (width > bubble.getWidth() * 0.9f) {
			textPaint.setTextSize(textPaint.getTextSize() * bubble.getWidth() * 0.9f / width);
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Ascent is negative, so this baseline puts the middle of the glyphs at the middle of the
		// bitmap.
		new Canvas(bubble).drawText(mStr, bubble.getWidth() / 2f,
				(bubble.getHeight() - metrics.ascent - metrics.descent) / 2, textPaint);
		// setBitmap, not setImageBitmap, which is overridden here and would render again.
		setBitmap(bubble);
	}

	@Override
	protected void onDeleteTapped() {
		if (operationListener != null) {
			operationListener.onDeleteClick();
		}
	}

	@Override
	protected void onEditTouch() {
		if (operationListener != null) {
			operationListener.onEdit(this);
		}
	}

	@Override
	protected void onBroughtToTop() {
		if (operationListener != null) {
			operationListener.onTop(this);
		}
	}

	@Override
	protected void onTapInEdit() {
		if (operationListener != null) {
			operationListener.onClick(this);
		}
	}
}
