/*
 * Backs a GridView whose cells each show one asset image. The constructor caches a layout inflater
 * and half the screen width. getView inflates a cell only when no recycled view is passed in,
 * keeps its ImageView in a ViewHolder stored in the view's tag, then decodes the asset for the
 * position and stretches it to fill the cell.
 */
package quararo.walter.dogphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows asset images as grid cells, decoding each file under the folder named in
 * Bage_Walt_Utils.assets_folder.
 */
public class Bage_Walt_ImageAdapter extends BaseAdapter {
	private List<String> listItem;
	private Context mContext;
	Bitmap bm;
	int width;
	LayoutInflater inflater;

	public Bage_Walt_ImageAdapter(Context c, List<String> list) {

		mContext = c;
		listItem = list;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;
		// Half the screen's pixel width, for example 1080 / 2 = 540.
		width = screen_width / 2;

	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			// Passing the parent with attachToRoot false gives the cell the grid's layout params
			// without adding it to the grid yet.
			view = inflater.inflate(R.layout.bage_walt_adapter_list, parent, false);

			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.img_gif);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Each bind decodes again with no cache; if opening fails the exception is swallowed and
		// bm keeps the previous call's bitmap (null before any success), which is then shown in
		// this cell.
		try {

			InputStream is = mContext.getAssets().open(
					Bage_Walt_Utils.assets_folder + "/" + listItem.get(position));
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {

		}

		holder.imageView.setImageBitmap(bm);
		
		// FIT_XY scales the image to fill the cell exactly, ignoring its aspect ratio.
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return view;

	}

	static class ViewHolder {
		private ImageView imageView;
	}
}
