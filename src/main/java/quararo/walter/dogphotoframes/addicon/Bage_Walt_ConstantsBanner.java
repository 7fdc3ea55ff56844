package quararo.walter.dogphotoframes.addicon;

/**
 * The promotion server's address and the lists it last answered.
 */
public class Bage_Walt_ConstantsBanner {

	/** The promotion server; the stand-in in stubs/promo listens here on this machine. */
	public static String SERVER_URL = "http://127.0.0.1:8585/";

	/** The app whose promoted apps are asked for (the string packagename2). */
	public static String PACKAGE_NAME;

	/** Package names of the promoted apps, and their display names in the same order. */
	public static String[] apppackagenamelistbanner;
	/**
	 * Filled from the same server list, index i of one matching index i of the other; null until
	 * assigned.
	 */
	public static String[] appnamelistbanner;
}
