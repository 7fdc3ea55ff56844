/*
 * Lists the images saved in the app's folder under external storage as a grid, ordered by file
 * path from last to first. Opening the screen needs the folder to exist and read permission to be
 * held; otherwise it shows a toast and closes. Tapping an image sets Bage_Walt_Utils.img_coll_flag
 * and opens Bage_Walt_Display_image_collection with that file's path. Back shows the interstitial
 * if it has loaded, then closes.
 */
package quararo.walter.dogphotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Bage_Walt_Save_Image_collection extends Activity {
	GridView Grid_list;
	ImageView back, btn, select, camera, img;
	/**
	 * Every entry of the folder, files and subfolders alike, sorted by path.
	 */
	File[] listFile;
	private String applicationName;
	InterstitialAd entryInterstitialAd;
	ArrayList<String> image_list = new ArrayList<String>();
	SharedPreferences rpref;
	SharedPreferences.Editor reditor;
	Boolean rbool = true;
	/**
	 * Absolute paths in display order; the grid position indexes this list directly.
	 */
	ArrayList<String> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bage_walt_save_image_collection);
		// Initiate Interstial Ad for Entry
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		// Display Banner
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		
		applicationName = getResources().getString(R.string.app_name);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				onBackPressed();

			}
		});

		Grid_list = ((GridView) findViewById(R.id.gridView1));

		/****** Image list View load here ******/
		File file = new File(Environment.getExternalStorageDirectory(),applicationName);
		imgList = new ArrayList<String>();
		// && checks the folder first, so permission is only asked for when the folder exists. When
		// the request is shown, the screen still closes, and the user must open it again after
		// granting.
		if (file.isDirectory() && isStoragePermissionGranted()) {
			// listFiles() returns null when the folder cannot be read; that lists as no images.
			listFile = file.listFiles();
			if (listFile == null) {
				listFile = new File[0];
			}
			// File sorts by path name, and the loop below walks backwards. For example, a.jpg,
			// c.jpg and b.jpg sort to a, b, c and are listed as c, b, a.
			Arrays.sort(listFile);

			for (int i = listFile.length - 1; i >= 0; i--) {
				imgList.add(listFile[i].getAbsolutePath());
			}
			Grid_list.setAdapter(new Bage_Walt_ImageAdapter_collection(this,imgList));
			Grid_list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Set before the display screen starts, so that screen can tell it was opened
					// from this collection.
					Bage_Walt_Utils.img_coll_flag = true;
					final Intent intent = new Intent(getApplicationContext(),Bage_Walt_Display_image_collection.class);
					intent.putExtra("image_path", imgList.get(position));
					startActivity(intent);
				}
			});

		} else {
			// The folder is missing here, or read permission is being asked for, not empty; the
			// screen closes right after the toast.
			Toast.makeText(getApplicationContext(), "Folder is empty",Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@SuppressLint("NewApi")
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {

				ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
				return false;
			}
		} else { // permission is automatically granted on sdk<23 upon
					// installation
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// The ad is shown and this screen finishes at once, so the ad appears over the previous
		// screen.
		if(entryInterstitialAd.isLoaded()){
			entryInterstitialAd.show();
		}
		finish();
		

	}

}
