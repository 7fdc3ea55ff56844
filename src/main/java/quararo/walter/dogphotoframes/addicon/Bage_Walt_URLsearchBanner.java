package quararo.walter.dogphotoframes.addicon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the promotion server which apps it promotes to PACKAGE_NAME. The server answers a line an
 * app: the package name, a tab, the display name.
 */
public class Bage_Walt_URLsearchBanner {

	/** Package names of the promoted apps; null when the server can't be reached. */
	public String[] get_app_packagename_listbanner_icon() {
		// Each getter makes its own request to the server.
		return column(0);
	}

	/** Display names of the promoted apps; null when the server can't be reached. */
	public String[] get_app_name_listbanner() {
		return column(1);
	}

	private String[] column(int index) {
		try {
			URL url = new URL(Bage_Walt_ConstantsBanner.SERVER_URL + "applist?package="
					+ URLEncoder.encode(Bage_Walt_ConstantsBanner.PACKAGE_NAME, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			ArrayList<String> values = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Limit 2 splits at the first tab only, so a display name may hold tabs; lines
					// with no tab are skipped, e.g. "a.b\tDog" gives "a.b" and "Dog".
					String[] fields = line.split("\t", 2);
					if (fields.length == 2) {
						values.add(fields[index].trim());
					}
				}
			} finally {
				// Closed in finally, so a failed read still frees the stream and connection.
				reader.close();
				connection.disconnect();
			}
			// An answer with no usable lines gives an empty array; null comes only from an
			// IOException.
			return values.toArray(new String[values.size()]);
		} catch (IOException e) {
			return null;
		}
	}
}
