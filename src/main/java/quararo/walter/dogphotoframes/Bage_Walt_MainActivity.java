/*
 * Runs the app's start screen: a start button opens the frame grid, a my-work button opens the
 * saved-image collection when the app's folder on external storage holds files, and a more button
 * opens a popup for sharing, rating and a store listing. When online, onStart runs
 * GetImagebennerIcon, which fetches package names and titles through Bage_Walt_URLsearchBanner and
 * keeps those not installed on this device. It publishes them as static lists in
 * Bage_Walt_Grid_Utils, and SimpleAdapter reads those lists to fill gridViewapps. An interstitial
 * ad loaded in onCreate is shown from several taps once it has loaded. onCreate also creates the
 * app folder and, on Android M and later, checks write storage permission on the first launch.
 */
package quararo.walter.dogphotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quararo.walter.dogphotoframes.addicon.Bage_Walt_AppStatusBanner;
import quararo.walter.dogphotoframes.addicon.Bage_Walt_ConstantsBanner;
import quararo.walter.dogphotoframes.addicon.Bage_Walt_Request_clickcounter;
import quararo.walter.dogphotoframes.addicon.Bage_Walt_URLsearchBanner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Bage_Walt_MainActivity extends Activity implements android.view.View.OnClickListener {

	static int e = 0;
	/**
	 * Set to the app name in onCreate, the same name createFolders and the my-work button use for
	 * the folder.
	 */
	private static String FOLDER_NAME = "";
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	ImageView Start, Mywork,btn_more,pop_bg_img;
	private File mGalleryFolder;
	String applicationName;
	/**
	 * pwindow is rebuilt on each more-button tap and dismissed from onClick when a popup row is
	 * picked.
	 */
	PopupWindow pwindow,pwindow1,windows;
	Boolean bool = true;

	
	protected Activity context;
	SimpleAdapter adapter;
	DisplayImageOptions imgoptions;
	ImageLoader imgLoader;
	ImageView btnstart;
	GridView gridViewapps;
	ImageView favourit;
	ProgressDialog pd;
	
	InterstitialAd entryInterstitialAd;
	/********** While the activity startd **********/
	@Override
	protected void onStart() {
		super.onStart();
		// Without a connection neither the app list nor the image loader is set up, so
		// gridViewapps keeps whatever adapter it had before.
		if (Bage_Walt_AppStatusBanner.getInstance(this).isOnline(this)) {
			try {
				// execute returns at once and onPostExecute is posted to the UI thread, so it runs
				// only after this method ends; by then initImageLoader has set imgLoader, which
				// SimpleAdapter needs in getView.
				new GetImagebennerIcon().execute();
				initImageLoader(this);
			} catch (Exception e) {

			}
		} else {
			Toast.makeText(this, "Please connect to Internet",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Shows the interstitial if ready, then builds a fresh popup below the more button with three
	 * rows handled by the activity's onClick.
	 */
	View.OnClickListener OnClickMore=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(entryInterstitialAd.isLoaded()){
				entryInterstitialAd.show();
			}
			pwindow = new PopupWindow(Bage_Walt_MainActivity.this);
			// A non-null background lets the popup close on outside touches, which
			// setOutsideTouchable below asks for.
			pwindow.setBackgroundDrawable(new BitmapDrawable());
			LayoutInflater inflate = getLayoutInflater();
			View vi = inflate.inflate(R.layout.bage_walt_pop_window, null);
			pwindow.setContentView(vi);
			final LinearLayout llSetting = (LinearLayout) vi
					.findViewById(R.id.llSetting);
			final LinearLayout llRate = (LinearLayout) vi
					.findViewById(R.id.llRate);
			final LinearLayout llMore = (LinearLayout) vi
					.findViewById(R.id.llMore);
			// The activity's onClick switches on the view id, so these ids must match its cases.
			llSetting.setOnClickListener(Bage_Walt_MainActivity.this);
			llRate.setOnClickListener(Bage_Walt_MainActivity.this);
			llMore.setOnClickListener(Bage_Walt_MainActivity.this);
			pwindow.setFocusable(true);
			pwindow.setWindowLayoutMode(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pwindow.setOutsideTouchable(true);
			// The popup is drawn below the tapped button, 20 pixels lower.
			pwindow.showAsDropDown(v, 0, 20);
			// pop_bg_img dims the screen behind the popup and is hidden again by the dismiss
			// listener.
			pop_bg_img.setVisibility(View.VISIBLE);
			pwindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					pop_bg_img.setVisibility(View.GONE);
				}
			});
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bage_walt_activity_main);
		
		// Initiate Interstial Ad for Entry
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
	    entryInterstitialAd.loadAd(adRequest);
		

		// The screen stays on while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		applicationName = getResources().getString(R.string.app_name);
		FOLDER_NAME = applicationName;
		// mGalleryFolder is the app folder or, if it could not be made, the external storage root.
		mGalleryFolder = createFolders();

		Start = (ImageView) findViewById(R.id.start);
		Mywork = (ImageView) findViewById(R.id.mywork);
		pop_bg_img = (ImageView) findViewById(R.id.pop_bg_img);
		btn_more=(ImageView)findViewById(R.id.btn_more);
		btn_more.setOnClickListener(OnClickMore);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pref = PreferenceManager.getDefaultSharedPreferences(this);
			editor = pref.edit();
			// The "first" key holds the strings "false" or "true"; a missing key counts as
			// "false", so the check runs on the first launch only.
			if (pref.getString("first", "false").equals("false")) {

				if (isStoragePermissionGranted()) {
					Toast.makeText(Bage_Walt_MainActivity.this,
							"Permission is granted", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Bage_Walt_MainActivity.this,
							"Permission is not granted", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Written on every launch on M and later, so a denied permission is not asked for
			// again from here.
			editor.putString("first", "true");
			editor.commit();
		}
		/********** Start button *********/
		Start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent1 = new Intent(getApplicationContext(),Bage_Walt_GridActivity.class);
				// The extra is sent as the string "false", not a boolean.
				intent1.putExtra("frame_from_main_menu", "false");
				startActivity(intent1);
				// The ad is shown after the grid activity is started, so it appears over the new
				// screen.
				if(entryInterstitialAd.isLoaded()){
					entryInterstitialAd.show();
				}
			}
		});

		/********** Open My Work Folder *********/
		Mywork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same path createFolders builds, the app name under the external
				// storage root.
				File fpath = new File(Environment.getExternalStorageDirectory(),applicationName);
				if (fpath.isDirectory()) {
					// list() returns null when the folder cannot be read, for example without
					// storage permission; that counts as no saved image.
					String[] saved = fpath.list();
					int count = saved == null ? 0 : saved.length;
					if (count > 0) {
						final Intent intent = new Intent(getApplicationContext(),Bage_Walt_Save_Image_collection.class);
						startActivity(intent);
					} else {
						Toast.makeText(Bage_Walt_MainActivity.this, "Image was not saved",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Reached when the app folder does not exist at all.
					Toast.makeText(Bage_Walt_MainActivity.this, "Any Image was not saved",Toast.LENGTH_SHORT).show();
				}
				if(entryInterstitialAd.isLoaded()){
					entryInterstitialAd.show();
				}
			}
		});
		// Tapping the dim layer only hides it; the popup closes on its own from the outside touch.
		pop_bg_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_bg_img.setVisibility(View.GONE);

			}
		});
		gridViewapps = (GridView) findViewById(R.id.gridViewapps);
	}
	@SuppressLint("NewApi")
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {

				ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		} else { // permission is automatically granted on sdk<23 upon
					// installation
			return true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llSetting:
		
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The shared text holds the app name and a store link built from this app's package
			// name.
			String shareBody = "Try this awesome application "
					+ getResources().getString(R.string.app_name)
					+ " .click the link to download now http://play.google.com/store/apps/details?id="
					+ this.getPackageName();
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share using"));
			// The popup is dismissed after the chooser is started, so both calls run on the same
			// tap.
			pwindow.dismiss();
			
			break;
		case R.id.llRate:
			pwindow.dismiss();
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ this.getPackageName())));
			break;
			
		case R.id.llMore:
			pwindow.dismiss();
			Uri uri1 = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
			startActivity(intent1);
			
			break;
		}
		// Each row tap sets the dismiss listener again, with the same effect as the one set in
		// OnClickMore.
		pwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				pop_bg_img.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * getPackageInfo throws when the package is not installed, so any exception counts as not
	 * installed.
	 */
	private boolean checkPackageExist(String packagename) {

		final PackageManager pm = this.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packagename,
					PackageManager.GET_META_DATA);
			app_installed = true;
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}
	public void initImageLoader(Context context) {
		// LIFO order loads the most recently requested images first, which are the rows on screen;
		// threads run below normal priority, and disk cache files are named by an MD5 hash of the
		// URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		// Initialize ImageLoader with configuration.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/********** Get Data From Server **********/
	class GetImagebennerIcon extends AsyncTask<Void, Void, Boolean> {
		// Filled off the UI thread, and handed to the grid's shared lists only in onPostExecute.
		ArrayList<String> namearr = new ArrayList<String>();
		/**
		 * Packages not installed on this device, in server order.
		 */
		ArrayList<String> packArr = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before doInBackground starts, so the banner search can read it.
			Bage_Walt_ConstantsBanner.PACKAGE_NAME = getResources().getString(
					R.string.packagename2);
		}

		@Override
		public Boolean doInBackground(Void... arg0) {
			Bage_Walt_URLsearchBanner ourlsearch = new Bage_Walt_URLsearchBanner();
			// These two arrays are filtered separately below, both by the package installed, so
			// their entries stay paired; namearr is read by the same index as packArr.
			Bage_Walt_ConstantsBanner.apppackagenamelistbanner = ourlsearch
					.get_app_packagename_listbanner_icon();
			Bage_Walt_ConstantsBanner.appnamelistbanner = ourlsearch
					.get_app_name_listbanner();

			if (Bage_Walt_ConstantsBanner.apppackagenamelistbanner != null) {

				for (int k = 0; k < Bage_Walt_ConstantsBanner.apppackagenamelistbanner.length; k++) {
					if (!checkPackageExist(Bage_Walt_ConstantsBanner.apppackagenamelistbanner[k])) {
						packArr
								.add(Bage_Walt_ConstantsBanner.apppackagenamelistbanner[k]);
					}
				}
				for (int k = 0; k < Bage_Walt_ConstantsBanner.appnamelistbanner.length; k++) {
					if (!checkPackageExist(Bage_Walt_ConstantsBanner.apppackagenamelistbanner[k])) {
						namearr
								.add(Bage_Walt_ConstantsBanner.appnamelistbanner[k]);
					}
				}
				// True is returned only when at least one package is left to show.
				if (packArr.size() > 0) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so the shared lists, flag and grid update only after both
			// lists are complete.
			Bage_Walt_Grid_Utils.namearr = namearr;
			Bage_Walt_Grid_Utils.packArr = packArr;
			// packageisLoad mirrors the result for other screens that read Bage_Walt_Grid_Utils.
			Bage_Walt_Grid_Utils.packageisLoad = result;
			// False means packArr is empty, so an adapter from an earlier onStart is refreshed to
			// show no rows; true replaces it with a new one over the new lists.
			if (result) {
				adapter = new SimpleAdapter();
				gridViewapps.setAdapter(adapter);
			} else if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/******************** Adapter *******************/
	class SimpleAdapter extends BaseAdapter {

		public SimpleAdapter() {
			// Shared by all rows: transparent while loading, cached in memory and on disk, decoded
			// as RGB_565 at two bytes per pixel.
			imgoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(android.R.color.transparent)
					
					.cacheInMemory().cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565).build();

		}

		public int getCount() {
			// Reads the static list that onPostExecute replaced, not a copy held by the adapter.
			return Bage_Walt_Grid_Utils.packArr.size();
		}

		public Object getItem(int position) {
			return Bage_Walt_Grid_Utils.packArr.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Random r = new Random();
			// nextInt(3) gives 0, 1 or 2, so each bind picks frm0, frm1 or frm2 at random, and a
			// row's frame can change whenever it is rebound.
			int n = r.nextInt(3);

			String pack = getPackageName();
			// The drawable is looked up by name at run time, so a missing frm resource gives id 0.
			int id = getResources().getIdentifier(pack + ":drawable/frm" + n,
					null, null);
			Bitmap img = BitmapFactory.decodeResource(getResources(), id);
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated once and reused; the holder saves the findViewById lookups on
			// later binds.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.bage_walt_row_online_applist_home, null);
				holder = new ViewHolder();

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.title);

				holder.btndownload = (Button) convertView
						.findViewById(R.id.btn_install);
				holder.ll_row = (LinearLayout) convertView
						.findViewById(R.id.ll_row);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			

			// The icon URL is the addUrl1icon prefix plus the package name plus ".png", so package
			// p gives prefix + "p.png".
			String url1 = getResources().getString(R.string.addUrl1icon)
					+ Bage_Walt_Grid_Utils.packArr.get(position) + ".png";

			imgLoader.displayImage(url1, holder.imageView, imgoptions);
			// namearr is read with packArr's index, so the two lists must be the same length and
			// in the same order.
			holder.tvTitle.setText(Bage_Walt_Grid_Utils.namearr.get(position));
			holder.img.setImageBitmap(img);
			// The install button and the whole row do the same thing: open the package's store
			// page through a market URI and report the tap to Bage_Walt_Request_clickcounter with
			// the tag "icon".
			holder.btndownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri
								.parse("market://details?id="
										+ Bage_Walt_Grid_Utils.packArr
												.get(position)));
						// The click report is started before startActivity, so it is sent even
						// when no app can open the market URI and the exception is swallowed.
						new Bage_Walt_Request_clickcounter(
								Bage_Walt_Grid_Utils.packArr.get(position),
								getPackageName(), "icon").execute();
						startActivity(intent);

					} catch (Exception e) {
					}
				}
			});

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri
								.parse("market://details?id="
										+ Bage_Walt_Grid_Utils.packArr
												.get(position)));

						new Bage_Walt_Request_clickcounter(
								Bage_Walt_Grid_Utils.packArr.get(position),
								getPackageName(), "icon").execute();

						startActivity(intent);

					} catch (Exception e) {
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {

			ImageView imageView, img;
			TextView tvTitle;

			LinearLayout ll_row;

			Button btndownload;

		}
	}
	/**
	 * Returns the app folder under external storage, creating it if needed. If the base is null or
	 * mkdirs fails, it falls back to the storage root.
	 */
	private File createFolders() {
		File baseDir;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		File aviaryFolder;
		if (baseDir == null) {
			aviaryFolder = Environment.getExternalStorageDirectory();
		} else {
			aviaryFolder = new File(baseDir, applicationName);

			if (aviaryFolder.exists() == false) {
				if (!aviaryFolder.mkdirs()) {
					aviaryFolder = Environment.getExternalStorageDirectory();
				}
			}
		}

		return aviaryFolder;
	}

	@Override
	public void onBackPressed() {

		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);

	}

}
