/*
 * Keeps four static fields shared across the app: two string lists that start as null and two
 * flags that start as false.
 */
package quararo.walter.dogphotoframes;

import java.util.ArrayList;

public class Bage_Walt_Grid_Utils {



	public static ArrayList<String> packArr = null;
	public static boolean packageisLoad = false;

	public static ArrayList<String> namearr = null;
	public static boolean load = false;


}
