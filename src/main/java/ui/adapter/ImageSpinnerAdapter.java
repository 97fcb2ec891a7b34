/*
 * Supplies spinner rows that each show one drawable resource from the images array, reusing the
 * row's ImageView and tagging it with its resource id so that a selected view can report which
 * image it shows.
 */
package ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jftech.jficsee.R;

public class ImageSpinnerAdapter extends BaseAdapter {
	public Activity context;
	public int[] images;
	
	public ImageSpinnerAdapter(Activity context, int[] images) {
		this.context = context;
		this.images = images;
	}
	
	public void setImages(int[] images) {
		this.images = images;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == images ? 0 : images.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, not the resource id; callers read
		// the image from images or from the view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iIcon = (ImageView) convertView;
		if (iIcon == null) {
			// The root of the inflated layout must be an ImageView, because both this view and a
			// recycled convertView are cast to ImageView directly.
			iIcon = (ImageView) LayoutInflater.from(context).inflate(R.layout.monitor_spinner_item, null);
		}
		
		iIcon.setImageResource(images[position]);
		iIcon.setTag(images[position]);
		
		return iIcon;
	}

}
