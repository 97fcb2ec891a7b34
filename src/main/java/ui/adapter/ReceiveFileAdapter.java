/*
 * Lists received files in a ListView, each row showing a name and size with a swipe-to-reveal
 * delete button. getView reuses rows through a holder stored as the view tag, and on each call it
 * rebinds the text and the delete handler. A delete tap reports the row position to the
 * ReceiveFileListener and closes the swipe menu.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

import listener.ReceiveFileListener;

public class ReceiveFileAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<RecelveFile> files;
    public ReceiveFileListener listener;

    public void setListener(ReceiveFileListener listener) {
        this.listener = listener;
    }

    public ReceiveFileAdapter(Context context, ArrayList<RecelveFile> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ReceiveFileViewHolder viewHolder;
        // Inflating and looking up child views happens only for new rows; recycled rows take their
        // holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_receive_file, viewGroup, false);
            viewHolder = new ReceiveFileViewHolder();
            viewHolder.layoutRoot = view.findViewById(R.id.layoutRoot);
            viewHolder.nameView = view.findViewById(R.id.tv_item_receive_file);
            viewHolder.sizeView = view.findViewById(R.id.tv_size_item_receive_file);
            viewHolder.deleteButton = view.findViewById(R.id.btn_delete);
            viewHolder.swipeLayout = view.findViewById(R.id.sl_receive_file);
            BaseActivity.translateViews(viewHolder.layoutRoot);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ReceiveFileViewHolder) view.getTag();
        }
        // Concatenating with an empty string turns name and size into text, and a null value shows
        // as the text null.
        viewHolder.nameView.setText("" + files.get(position).getFileName());
        viewHolder.sizeView.setText("" + files.get(position).getFileSize());
        // The listener is set again on every getView so a recycled row reports its current
        // position.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The first argument is always 0, and the menu closes only when a listener is
                    // set.
                    listener.onItemClick(0, position);
                    viewHolder.swipeLayout.closeMenu();
                }

            }
        });
        return view;
    }

    public class ReceiveFileViewHolder {
        public ViewGroup layoutRoot;
        public TextView nameView, sizeView;
        public BtnColorBK deleteButton;
        public SwipeMenuLayout swipeLayout;
    }
}
