/*
 * Reuses the sticker adapter's cells but decodes each cell's bitmap from a file path every time
 * getView asks for it, instead of holding decoded bitmaps.
 */
package quararo.walter.dogphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Grid cells that show the saved images at the given paths, each decoded scaled down to about
 * the cell's size.
 */
public class Bage_Walt_ImageAdapter_collection extends Bage_Walt_Sticker_ImageAdapter_fast {

	private static final int CELL_SIZE = 200;
	private final ArrayList<String> paths;

	public Bage_Walt_ImageAdapter_collection(Context context, ArrayList<String> paths) {
		super(context, paths);
		this.paths = paths;
	}

	@Override
	protected Bitmap bitmapAt(int position) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths.get(position), options);
		int sample = 1;
		// Doubles the sample while both sides stay at least CELL_SIZE after halving. For a 1000 x
		// 800 image: 500 x 400 gives 2, then 250 x 200 gives 4, then 125 < 200 stops, so sample is
		// 4.
		while (options.outWidth / (sample * 2) >= CELL_SIZE
				&& options.outHeight / (sample * 2) >= CELL_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(paths.get(position), options);
	}
}
