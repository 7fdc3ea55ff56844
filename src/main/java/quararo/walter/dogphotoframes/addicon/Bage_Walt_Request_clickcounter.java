/*
 * Sends one GET to the server's click path in the background, with the tapped package, this app's
 * package and a type as URL-encoded query values. It reports true only on HTTP 200. Any IO
 * failure, including a timeout, yields false rather than an exception.
 */
package quararo.walter.dogphotoframes.addicon;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the promotion server, in the background, that a promoted app was tapped in this app.
 */
public class Bage_Walt_Request_clickcounter extends AsyncTask<Void, Void, Boolean> {

	private final String clickedPackage;
	private final String ownPackage;
	private final String type;

	public Bage_Walt_Request_clickcounter(String clickedPackage, String ownPackage, String type) {
		this.clickedPackage = clickedPackage;
		this.ownPackage = ownPackage;
		this.type = type;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			URL url = new URL(Bage_Walt_ConstantsBanner.SERVER_URL + "click?app="
					+ URLEncoder.encode(clickedPackage, "UTF-8") + "&from="
					+ URLEncoder.encode(ownPackage, "UTF-8") + "&type="
					+ URLEncoder.encode(type, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// The five-second limits stop the background thread from waiting indefinitely on a
			// server that doesn't answer.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try {
				// getResponseCode performs the request, and disconnect in the finally block
				// releases the connection whether the call succeeds or throws.
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
