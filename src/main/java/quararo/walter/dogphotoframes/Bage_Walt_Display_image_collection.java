/*
 * Shows one saved image, whose file path arrives in the "image_path" extra, and lets the user
 * delete it after confirming, share it through a chooser, or go back. onCreate decodes and
 * displays the file, loads a banner and an interstitial ad, and builds the confirm dialog once.
 * The delete button only shows that dialog; its YES handler removes the file and then calls
 * onBackPressed. onBackPressed picks the next screen from the shared static
 * Bage_Walt_Utils.img_coll_flag: when it is set, it clears the flag and opens the saved-image
 * collection, otherwise the main activity, and it finishes this screen either way.
 */
package quararo.walter.dogphotoframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Bage_Walt_Display_image_collection extends Activity {

	ImageView back;
	String filepath2;
	ImageView delete;
	ImageView share;
	ImageView more;
	Bitmap selectedphoto;
	TextView txt_title;
	AlertDialog.Builder alertDialog2;
	private static String FOLDER_NAME = "";
	private File mGalleryFolder;
	File share_file;
	File file;
	Bitmap save_file;
	String applicationName;
	WebView webviewActionView;
	String path;
	int pos;
	PopupWindow pwindow;
	File outputFile;
	boolean bool = false;
	InterstitialAd entryInterstitialAd;

	Bitmap someBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bage_walt_display_image_collection);

		// The interstitial is requested as soon as the screen opens so it may be ready by the time
		// the user deletes or shares; each show() below is guarded by isLoaded(), so a slow or
		// failed load just skips the ad.
		entryInterstitialAd = new InterstitialAd(Bage_Walt_Display_image_collection.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		txt_title = (TextView) findViewById(R.id.textView1);
		applicationName = getResources().getString(R.string.app_name);
		delete = (ImageView) findViewById(R.id.img_delete);
		share = (ImageView) findViewById(R.id.img_share);
		ImageView imageView = (ImageView) findViewById(R.id.imgView);

		// The launching intent must supply image_path; this one path backs the displayed bitmap,
		// the file that is shared and the file that is deleted.
		filepath2 = getIntent().getStringExtra("image_path");
		File imgFile = new File(filepath2);
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
		// the ImageView blank instead of failing.
		Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		imageView.setImageBitmap(myBitmap);
		share_file = new File(filepath2);

		// The builder is created before the delete listener that uses it, and its title and
		// buttons are set later in onCreate, which is fine because clicks are only delivered after
		// onCreate returns.
		alertDialog2 = new AlertDialog.Builder(
				Bage_Walt_Display_image_collection.this);
		back = (ImageView) findViewById(R.id.btnback);

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog2.show();

				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
		alertDialog2.setTitle("Confirm Delete...");
		alertDialog2.setMessage("Are you sure you want delete this file?");
		alertDialog2.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// A missing file is skipped by the exists() check, and the toast and
						// return navigation run in either case.
						File file = new File(filepath2);
						if (file.exists()) {
							file.delete();

						}
						Toast.makeText(getApplicationContext(),
								"Image Deleted Successfully",
								Toast.LENGTH_SHORT).show();
						// Going through onBackPressed reuses its routing, so after a delete the
						// user lands on the collection or the main screen.
						onBackPressed();
					}
				});
		alertDialog2.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only closes the dialog and leaves the file untouched.
						dialog.cancel();
					}
				});

		share.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View view) {

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// An empty recipient array plus the app name as subject pre-fills mail clients
				// without choosing an addressee.
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));

				Uri uri = Uri.fromFile(share_file);

				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Get "
										+ getString(R.string.app_name)
										+ " aplication from here http://play.google.com/store/apps/details?id="
										+ getPackageName());

				// The read-grant flag lets the app that receives the stream open the attached
				// image URI.
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(sendIntent, "Share image"));

				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();

			}
		});

	}

	/**
	 * Asks the media scanner to index one path; the completion callback is empty, so the outcome
	 * is not observed.
	 */
	private void scanFile(String path) {

		MediaScannerConnection.scanFile(Bage_Walt_Display_image_collection.this,
				new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * Requests indexing of a path by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with its file
	 * URI.
	 */
	private void refreshPic(String path) {

		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onBackPressed() {

		// The flag is one-shot: clearing it here means a later back press from another entry goes
		// to the main activity.
		if (Bage_Walt_Utils.img_coll_flag) {
			Bage_Walt_Utils.img_coll_flag = false;
			Intent b1 = new Intent(getApplicationContext(), Bage_Walt_Save_Image_collection.class);
			// Both branches start the target with clear-top and clear-task flags and then finish
			// this activity, so it is not kept behind the new screen.
			b1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(b1);
			finish();
		} else {
			Intent b1 = new Intent(getApplicationContext(), Bage_Walt_MainActivity.class);
			b1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(b1);
			finish();
		}

	}

}
