/*
 * Supplies adapter cells that each show one image read from the app's assets. Each entry of
 * listItem names a file inside the folder held in Bage_Walt_Utils.assets_folder, and getView opens
 * and decodes that file into the row's ImageView each time a row is bound.
 */
package quararo.walter.dogphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Bage_Walt_Overlay_Image_Adapter extends BaseAdapter {
	private Context mContext;
	   int width;
		LayoutInflater inflater;
		private List<String> listItem;
		/**
		 * Holds the last decoded bitmap and is shared by all rows, so it says nothing about any
		 * single row.
		 */
		Bitmap bm;
			public Bage_Walt_Overlay_Image_Adapter(Context c,List<String> listItem) {
		mContext = c;
		this.listItem=listItem;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public int getCount() {
		return listItem.size();
	}

	public Object getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public android.view.View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			// Inflated against the parent with attachToRoot false, so the row keeps its layout
			// parameters without being added twice.
			rowView = inflater.inflate(R.layout.bage_walt_overlay_adapter_list,parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView)rowView.findViewById(R.id.img_overlay);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		try{
		      // Assets are read from the folder named in Bage_Walt_Utils.assets_folder, which must
		      // be set before the list is shown. Each call decodes the full image again, with no
		      // caching.
		      InputStream is = mContext.getAssets().open(Bage_Walt_Utils.assets_folder+"/" + listItem.get(position));
		      bm = BitmapFactory.decodeStream(is);
		      is.close();
		    holder.imageView.setImageBitmap(bm);	
		}catch(IOException e){
			
		}
		return rowView;
	}
	
	static class ViewHolder {
		private ImageView imageView;
		public ImageView imageView2;
	}
	

}
