package quararo.walter.dogphotoframes.addicon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, so the promoted apps are asked for only
 * when the server can be reached.
 */
public class Bage_Walt_AppStatusBanner {

	private static Bage_Walt_AppStatusBanner instance;

	/**
	 * The context is not used, and the one instance holds no state.
	 */
	public static Bage_Walt_AppStatusBanner getInstance(Context context) {
		if (instance == null) {
			instance = new Bage_Walt_AppStatusBanner();
		}
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and so false; a connection does not mean the server
		// answers.
		return info != null && info.isConnected();
	}
}
