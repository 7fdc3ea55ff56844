/*
 * Feeds a font-picker dropdown in which each row shows the word "TEXT" in a typeface loaded from
 * assets/font/<name>, taking the names from the array given to the constructor. getView inflates a
 * row only when no recycled view exists, sets it up through setView with Roboto Regular, keeps the
 * holder in the view's tag, and then setData applies the typeface for the requested position.
 */
package quararo.walter.dogphotoframes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Bage_Walt_FontStyleAdapter extends BaseAdapter {

	private String fonts[];
	private Context context;
	private Typeface robotoRegular;
	private Typeface fontTypeface;

	public Bage_Walt_FontStyleAdapter(
			String fonts[],
			Context context) {
		this.fonts = fonts;
		this.context = context;

		robotoRegular = Typeface.createFromAsset(context.getAssets(),
				"font/RobotoRegular.ttf");
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int i) {
		return fonts[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A fresh holder is built on every call, but when a recycled view arrives it is replaced
		// by the one stored in the view's tag.
		ViewHolder viewHolder = new ViewHolder();

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.bage_walt_font_option_dropdown_layout, null);

			setView(viewHolder, view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		setData(viewHolder, i);

		return view;
	}

	private void setView(ViewHolder viewHolder, View convertView) {
		viewHolder.txt_font_name = (TextView) convertView
				.findViewById(R.id.txt_font_name);
		viewHolder.txt_font_name.setTypeface(robotoRegular);
	}

	private void setData(ViewHolder viewHolder, int position) {

		// The typeface is loaded from assets on every bind without caching; for example fonts[2] =
		// "a.ttf" opens "font/a.ttf".
		fontTypeface = Typeface.createFromAsset(context.getAssets(),
				"font/" + fonts[position]);

		viewHolder.txt_font_name.setText("TEXT");
		// setTextSize(float) uses scaled pixels, so every preview is drawn at 10sp whatever the
		// font.
		viewHolder.txt_font_name.setTextSize(10);
		viewHolder.txt_font_name.setTypeface(fontTypeface);
	}

	class ViewHolder {

		public TextView txt_font_name;

	}
}
