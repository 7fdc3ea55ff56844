/*
 * Builds the whole dialog content in code: a strip in the initial colour above a GridView whose
 * adapter draws one plain View per entry of COLORS. A click on a swatch reports that entry and
 * dismisses the dialog. Cancelling reports that nothing was selected. A pick dismisses rather than
 * cancels, so it never also triggers onColorNotSelected.
 */
package quararo.walter.dogphotoframes.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * A dialog of colour swatches in a grid of the given number of columns, under a strip in the
 * initial colour. A pick calls onColorSelected and closes the dialog; closing it without one
 * calls onColorNotSelected.
 */
public class Bage_Walt_ColorPickerDialog extends AlertDialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);

		void onColorNotSelected();
	}

	/**
	 * The grid shows these ARGB values in this order, and a clicked position indexes straight into
	 * this array.
	 */
	private static final int[] COLORS = {
			0xFF000000, 0xFF616161, 0xFF9E9E9E, 0xFFFFFFFF, 0xFF795548,
			0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF0000FF,
			0xFF03A9F4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
			0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF607D8B };

	public Bage_Walt_ColorPickerDialog(Context context, int initialColor,
			final OnColorSelectedListener listener, int columns) {
		super(context);
		// 48 dp in pixels: at density 2 this is 96 px for each swatch row, and the strip above
		// gets half of it, 48 px.
		final int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		View initial = new View(context);
		initial.setBackgroundColor(initialColor);
		content.addView(initial, LinearLayout.LayoutParams.MATCH_PARENT, size / 2);
		GridView grid = new GridView(context);
		grid.setNumColumns(columns);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return COLORS.length;
			}

			public Object getItem(int position) {
				return COLORS[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View swatch = convertView != null ? convertView : new View(parent.getContext());
				// The params are set on every call, recycled views included, because a fresh View
				// has no grid layout params and needs the fixed row height.
				swatch.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, size));
				swatch.setBackgroundColor(COLORS[position]);
				return swatch;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onColorSelected(COLORS[position]);
				dismiss();
			}
		});
		content.addView(grid);
		setView(content);
		// Only a cancel reaches this listener; the dismiss after a pick does not.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onColorNotSelected();
			}
		});
	}
}
