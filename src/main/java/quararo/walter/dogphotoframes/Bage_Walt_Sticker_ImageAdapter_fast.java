/*
 * Backs a grid in which each cell inflates one layout and shows a single bitmap in its img_gif
 * ImageView. The bitmap comes from bitmapAt, which a subclass overrides to produce it from other
 * kinds of items. Item ids are simply the positions.
 */
package quararo.walter.dogphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells that show the sticker bitmaps, already decoded, in the list's order.
 */
public class Bage_Walt_Sticker_ImageAdapter_fast extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<?> items;

	public Bage_Walt_Sticker_ImageAdapter_fast(Context context, ArrayList<Bitmap> bitmaps) {
		this(context, (List<?>) bitmaps);
	}

	/**
	 * Takes any list so a subclass can supply items that are not bitmaps, as long as it also
	 * overrides bitmapAt.
	 */
	Bage_Walt_Sticker_ImageAdapter_fast(Context context, List<?> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/** The bitmap that the cell at this position shows. */
	protected Bitmap bitmapAt(int position) {
		return (Bitmap) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid offers one; only the bitmap changes for each
		// position.
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.bage_walt_adapter_list, parent, false);
		((ImageView) view.findViewById(R.id.img_gif)).setImageBitmap(bitmapAt(position));
		return view;
	}
}
