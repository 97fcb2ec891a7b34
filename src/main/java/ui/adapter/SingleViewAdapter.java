/*
 * Wraps one fixed View as a single-row BaseAdapter: every position returns that same view, and the
 * recycled view passed to getView is ignored.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SingleViewAdapter extends BaseAdapter {

    public View view;

    public SingleViewAdapter(View view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return this.view;
    }
}
