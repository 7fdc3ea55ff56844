/*
 * Reaches the editor through the app's own screens and checks its behaviour end to end: loading a
 * picked photo and dragging it, adding a sticker and deleting it, and adding, colouring and
 * re-editing a text bubble. The two-finger scale and rotation is checked on the multitouch
 * listener directly. Native graphics mode makes bitmaps actually decode and draw, which the photo
 * load and the pixel count depend on.
 */
package quararo.walter.dogphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quararo.walter.dogphotoframes.Textview.Bage_Walt_BubbleTextView;
import quararo.walter.dogphotoframes.colorpicker.Bage_Walt_ColorPickerDialog;
import quararo.walter.dogphotoframes.multitouch.Bage_Walt_MultiTouchListener;
import quararo.walter.dogphotoframes.sticker.Bage_Walt_Sticker_time;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	@Test
	public void pickedPhotoShowsAndOneFingerMovesIt() throws Exception {
		Bage_Walt_Main_menu editor = AppScreens.editor(0);
		ImageView photo = editor.findViewById(R.id.img_display);
		// Kept so the loaded photo can be told apart from whatever the layout shows before the
		// pick.
		Drawable placeholder = photo.getDrawable();
		editor.findViewById(R.id.btn_gallary).performClick();
		// The gallery button must start an activity for result; the test then answers it itself.
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real PNG is written so the editor gets something it can decode at the returned
			// URI.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Runs the looper with background work allowed until the drawable differs from the one
		// shown before the pick.
		AppScreens.idleUntil(() -> photo.getDrawable() != null && photo.getDrawable() != placeholder);

		// A drag from (10, 10) to (40, 30) must move the photo by exactly (30, 20).
		AppScreens.touch(photo, 10, 10, 40, 30);
		assertEquals(30f, photo.getTranslationX(), 0.01f);
		assertEquals(20f, photo.getTranslationY(), 0.01f);
	}

	@Test
	public void twoFingersScaleAndRotateThePhoto() {
		View view = new View(RuntimeEnvironment.getApplication());
		View.OnTouchListener listener = new Bage_Walt_MultiTouchListener();
		// The first finger goes down at (0, 0) and the second at (10, 0), giving spacing 10 and
		// angle 0.
		listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		listener.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 0));
		// The second finger moves to (0, 20): spacing 20 doubles the scale, and atan2(20, 0) is 90
		// degrees.
		listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 0, 20));
		assertEquals(2f, view.getScaleX(), 0.01f);
		assertEquals(90f, view.getRotation(), 0.01f);
	}

	private static MotionEvent twoFingers(int action, float x, float y) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[1].x = x;
		coords[1].y = y;
		// Two pointers with ids 0 and 1; the first stays at (0, 0) because its coordinates are
		// left at zero, and the second gets (x, y).
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aStickerTappedInThePanelIsAddedAndItsDeleteControlRemovesIt() throws Exception {
		Bage_Walt_Main_menu editor = AppScreens.editor(0);
		FrameLayout container = editor.findViewById(R.id.frame_sticker_container);
		// Counting the existing children first makes the new sticker the child at index before.
		int before = container.getChildCount();
		editor.findViewById(R.id.btn_sticker).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.sticker_layout).getVisibility());
		AppScreens.clickItem(editor.findViewById(R.id.grid_view1), 0);
		View sticker = container.getChildAt(before);
		assertTrue(sticker instanceof Bage_Walt_Sticker_time);
		// Waits for layout so the sticker has a size and place can centre its bitmap.
		AppScreens.idleUntil(() -> sticker.getWidth() > 0);

		// sticker1.png is 100 x 100, centred at its own size: the delete control is its upper left corner.
		AppScreens.touch(sticker, (sticker.getWidth() - 100) / 2f, (sticker.getHeight() - 100) / 2f);
		// The tap on the delete control must remove the sticker and leave the original count.
		assertEquals(before, container.getChildCount());
	}

	@Test
	public void textIsAddedInThePickedColourAndATapOnItEditsIt() throws Exception {
		Bage_Walt_Main_menu editor = AppScreens.editor(0);
		FrameLayout container = editor.findViewById(R.id.frame_sticker_container);
		editor.findViewById(R.id.btn_addtext).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.img_ok).performClick();
		// An empty tag is refused with a toast, and the dialog stays open for input.
		assertEquals("Tag can not be empty", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.edt_tag)).setText("Woof");
		dialog.findViewById(R.id.btn_change_text_color).performClick();
		Bage_Walt_ColorPickerDialog picker = (Bage_Walt_ColorPickerDialog) ShadowDialog.getLatestDialog();
		GridView swatches = findGrid(picker.getWindow().getDecorView());
		// Swatch 5 is 0xFFF44336 in the picker's COLORS, the colour the pixel check looks for.
		AppScreens.clickItem(swatches, 5);
		dialog.findViewById(R.id.img_ok).performClick();
		Bage_Walt_BubbleTextView bubble = (Bage_Walt_BubbleTextView) container.getChildAt(container.getChildCount() - 1);
		assertEquals("Woof", bubble.getmStr());
		AppScreens.idleUntil(() -> bubble.getWidth() > 0);
		Bitmap drawn = Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888);
		bubble.draw(new Canvas(drawn));
		// More than 20 pixels exactly in the picked colour show the text was drawn with it;
		// blended edge pixels don't match, so only solid glyph interiors count.
		assertTrue(countPixels(drawn, 0xFFF44336) > 20);

		// A tap at the bubble's centre must open a new dialog filled with the current text, and
		// its OK must replace that text.
		AppScreens.touch(bubble, bubble.getWidth() / 2f, bubble.getHeight() / 2f);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, edit);
		EditText text = edit.findViewById(R.id.edt_tag);
		assertEquals("Woof", text.getText().toString());
		text.setText("Bark");
		edit.findViewById(R.id.img_ok).performClick();
		assertEquals("Bark", bubble.getmStr());
	}

	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		// Searches the picker's view tree depth first, because the grid is built in code without
		// an id.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}

	private static int countPixels(Bitmap bitmap, int color) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// The colours are compared as exact ARGB ints, so any blending at all excludes a
				// pixel.
				count += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return count;
	}
}
