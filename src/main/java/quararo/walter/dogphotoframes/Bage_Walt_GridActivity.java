/*
 * Lists the frame images under assets/frame in a grid and, on a tap, decodes the chosen frame into
 * the shared static Bage_Walt_Utils.frame_bitmap. Before the adapter is built it sets
 * Bage_Walt_Utils.assets_folder to "frame", which Bage_Walt_ImageAdapter reads to open each cell's
 * image, so the grid and the tap handler resolve the same files. After a tap the
 * "frame_from_main_menu" extra decides whether the activity returns RESULT_OK to its caller or
 * starts Bage_Walt_Main_menu. A banner and an interstitial ad load in onCreate, and the
 * interstitial is shown on back when it is ready.
 */
package quararo.walter.dogphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Bage_Walt_GridActivity extends Activity {
	
	
	ImageView back;
	GridView gv;
	ArrayList<String> listPath;

	TextView Title;

	public static Bitmap send_bitmap = null;
	String frame_flag;
	List<String> frame_list = new ArrayList<String>();

	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bage_walt_grid_layout);

		entryInterstitialAd = new InterstitialAd(Bage_Walt_GridActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// frame_flag is later compared without a null check, so the launching intent must carry
		// this extra.
		frame_flag = getIntent().getStringExtra("frame_from_main_menu");
		back = (ImageView) findViewById(R.id.btnback);
		gv = (GridView) findViewById(R.id.grid_view);

		Title = (TextView) findViewById(R.id.textView1);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();

			}
		});
		
		// This must be set before the adapter's getView runs, because the adapter builds each
		// cell's asset path from it.
		Bage_Walt_Utils.assets_folder = "frame";
		try {
			// If listing fails, the exception is swallowed, no adapter is set, and frame_list
			// stays the empty list created with the field, so the grid is empty.
			String[] files = getAssets().list("frame");
			frame_list = Arrays.asList(files);
			Bage_Walt_ImageAdapter ad = new Bage_Walt_ImageAdapter(
					Bage_Walt_GridActivity.this, frame_list);
			gv.setAdapter(ad);

		} catch (Exception e) {

		}

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// position indexes the same list the adapter shows, so tapping cell 3 decodes
					// "frame/" plus the fourth name.
					InputStream is = getAssets().open("frame/" + frame_list.get(position));
					Bitmap bm = BitmapFactory.decodeStream(is);
					is.close();
					// The frame is handed over through this static field rather than the intent,
					// so the result intent below carries no extras.
					Bage_Walt_Utils.frame_bitmap = bm;

					// Opened from the main menu: hand the chosen frame back to the caller
					if (frame_flag.equals("true")) {
						Intent i = new Intent();
						setResult(RESULT_OK, i);
						finish();
					} else {
						// This branch does not finish, so the grid stays on the back stack under
						// the menu.
						Intent intent = new Intent(getApplicationContext(),
								Bage_Walt_Main_menu.class);
						startActivity(intent);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// finish() is called first, and the interstitial, if loaded, then covers the screen the
		// user returns to.
		finish();

		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

}
