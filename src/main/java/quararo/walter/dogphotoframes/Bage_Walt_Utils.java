/*
 * Holds static values shared between screens, such as the asset folder, chosen image, working
 * bitmaps and the collection flag.
 */
package quararo.walter.dogphotoframes;

import android.graphics.Bitmap;
import android.net.Uri;

public class Bage_Walt_Utils {
	public static String assets_folder;
	public static String camera;
	public static Uri selectedImageUri;
	public static Bitmap frame_bitmap, person_img, sticker_bitmap;
	public static final String TEMP_FILE_NAME = "temp.jpg";
	public static Boolean img_coll_flag=false;
}
