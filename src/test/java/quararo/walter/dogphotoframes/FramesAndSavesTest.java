/*
 * Robolectric tests drive the frame editor, the frame picker grid, the overlay strip, saving, the
 * single-image screen and the saved-images collection by clicks, then check shown bitmaps, started
 * intents, toasts and files in the "Dog Photo Frames" folder on external storage. Where one screen
 * starts another, the test takes the started intent from the shadow and builds or answers the next
 * screen itself. Storage permissions start ungranted, so the save and my-work tests check the
 * refusal first, then grant and repeat the click.
 */
package quararo.walter.dogphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode runs the real Android bitmap decoding, pixel reads and JPEG encoding that
 * the colour and size checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesAndSavesTest {

	/**
	 * Throws ClassCastException when the ImageView holds a drawable other than a BitmapDrawable,
	 * and NullPointerException when it holds none, so call it only once an image is set.
	 */
	private static Bitmap shown(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void theTappedFrameShowsInTheEditorAndTheFrameButtonReplacesIt() {
		Bage_Walt_Main_menu editor = AppScreens.editor(0);
		// One pixel's colour tells which frame bitmap is showing without comparing whole images;
		// after the swap a different colour is expected.
		assertEquals(0xFF8D6E63, shown(editor, R.id.img_frame).getPixel(1, 1));

		editor.findViewById(R.id.btn_frame).performClick();
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// Robolectric does not run the activity the editor started for a result, so the grid is
		// built from that same intent; tapping position 2 picks the third frame and finishes the
		// grid.
		Bage_Walt_GridActivity grid = Robolectric.buildActivity(Bage_Walt_GridActivity.class, request.intent).setup().get();
		AppScreens.clickItem(grid.findViewById(R.id.grid_view), 2);
		assertTrue(grid.isFinishing());
		// The grid's result code and data go back to the editor as the answer to its request, and
		// that answer is what replaces the frame image.
		shadowOf(editor).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertEquals(0xFF43A047, shown(editor, R.id.img_frame).getPixel(1, 1));
	}

	@Test
	public void anOverlayTapSetsThatOverlayAndTheSeekBarSetsItsAlpha() throws Exception {
		Bage_Walt_Main_menu editor = AppScreens.editor(0);
		View panel = editor.findViewById(R.id.linear_fonts);
		editor.findViewById(R.id.btn_overlays).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		Bage_Walt_HorizontalListView list = editor.findViewById(R.id.hlvCustomList);
		AppScreens.idleUntil(() -> list.getChildCount() == 3);

		View second = list.getChildAt(1);
		// The strip is a custom list, so selection goes through a touch at x = second.getLeft() +
		// 5, y = 5 in list coordinates, just inside the second child.
		AppScreens.touch(list, second.getLeft() + 5, 5);
		ImageView overlay = editor.findViewById(R.id.img_overlay);
		assertEquals(0xFF4FC3F7, shown(editor, R.id.img_overlay).getPixel(1, 1));
		// A newly picked overlay starts at alpha 100; the seek bar then sets the alpha from its
		// progress, so 200 gives 200.
		assertEquals(100, overlay.getImageAlpha());
		((SeekBar) editor.findViewById(R.id.increase_brightness)).setProgress(200);
		assertEquals(200, overlay.getImageAlpha());

		// Hiding makes the panel INVISIBLE, not GONE, and a later press of the overlays button
		// does not show it again.
		editor.findViewById(R.id.hide_seek).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		editor.findViewById(R.id.btn_overlays).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void saveAsksForStorageFirstThenWritesAn800x480JpegAndOpensIt() {
		Bage_Walt_Main_menu editor = AppScreens.editor(0);
		// Without storage permission a save shows the error toast, whose text ends in a space, and
		// asks for WRITE_EXTERNAL_STORAGE.
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals("Error in Image Saved ", ShadowToast.getTextOfLatestToast());
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		editor.findViewById(R.id.btn_save).performClick();
		Intent opened = shadowOf(editor).getNextStartedActivity();
		String path = opened.getStringExtra("image_path");
		assertEquals("Image Saved in " + path, ShadowToast.getTextOfLatestToast());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Dog Photo Frames"), new File(path).getParentFile());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the JPEG header, filling outMimeType, outWidth and
		// outHeight without decoding any pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertEquals("image/jpeg", size.outMimeType);
		assertEquals(800, size.outWidth);
		assertEquals(480, size.outHeight);
		assertEquals(Bage_Walt_Display_image_collection.class.getName(), opened.getComponent().getClassName());
	}

	/**
	 * Writes a blank 80 by 48 JPEG at quality 70 into the folder, creating the folder when
	 * missing; the 80-pixel width lets later checks recognise the file once shown.
	 */
	private static File saved(String name) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Dog Photo Frames");
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(80, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
		}
		return file;
	}

	/**
	 * Idling the main looper after the answer lets work posted by the dialog's button run before
	 * the caller asserts.
	 */
	private static void answerDelete(Activity screen, int button) {
		screen.findViewById(R.id.img_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theSavedImageSharesAndIsDeletedOnlyOnYes() throws Exception {
		File file = saved("a.jpg");
		Bage_Walt_Display_image_collection screen = Robolectric.buildActivity(Bage_Walt_Display_image_collection.class,
				new Intent().putExtra("image_path", file.getPath())).setup().get();
		screen.findViewById(R.id.img_share).performClick();
		// The started intent is a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT and
		// carries the file as a file Uri in EXTRA_STREAM.
		Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(Uri.fromFile(file), shared.getParcelableExtra(Intent.EXTRA_STREAM));

		answerDelete(screen, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file.exists());
		answerDelete(screen, DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(Bage_Walt_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void myWorkListsTheSavedImagesLastNameFirstAndOpensTheTappedOne() throws Exception {
		Bage_Walt_MainActivity home = AppScreens.home();
		File first = saved("a.jpg");
		saved("b.jpg");
		home.findViewById(R.id.mywork).performClick();
		// Without READ_EXTERNAL_STORAGE the collection asks for it and finishes at once, so the
		// button has to be pressed again after the grant.
		Bage_Walt_Save_Image_collection asking = AppScreens.next(home, Bage_Walt_Save_Image_collection.class);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(asking.isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		home.findViewById(R.id.mywork).performClick();
		Bage_Walt_Save_Image_collection collection = AppScreens.next(home, Bage_Walt_Save_Image_collection.class);
		GridView grid = collection.findViewById(R.id.gridView1);
		// Names are listed last first, so position 0 is b.jpg and position 1, tapped below, is
		// a.jpg.
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(80, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_gif)).getDrawable()).getBitmap().getWidth());

		AppScreens.clickItem(grid, 1);
		Bage_Walt_Display_image_collection screen = AppScreens.next(collection, Bage_Walt_Display_image_collection.class);
		assertEquals(first.getPath(), screen.getIntent().getStringExtra("image_path"));
		assertEquals(80, shown(screen, R.id.imgView).getWidth());
		screen.findViewById(R.id.btnback).performClick();
		assertEquals(Bage_Walt_Save_Image_collection.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myWorkToastsWhenNothingWasSaved() {
		Bage_Walt_MainActivity home = AppScreens.home();
		// The first press finds the folder holding no images; once that empty folder is deleted
		// (File.delete removes a directory only when empty) the message changes.
		home.findViewById(R.id.mywork).performClick();
		assertEquals("Image was not saved", ShadowToast.getTextOfLatestToast());
		new File(Environment.getExternalStorageDirectory(), "Dog Photo Frames").delete();
		home.findViewById(R.id.mywork).performClick();
		assertEquals("Any Image was not saved", ShadowToast.getTextOfLatestToast());
	}
}
