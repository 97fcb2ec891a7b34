/*
 * Inflates an item layout once and caches its child views by id, so repeated binds avoid
 * findViewById. The static get either builds a new holder, which inflates the layout and stores
 * itself in the root view's tag, or takes that holder back from a recycled view's tag and updates
 * its position. The setters look up children through the cache and return the holder, so calls can
 * be chained.
 */
package ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {
    public Context context;
    public View convertView;
    public int position;
    public int layoutId;
    public SparseArray<View> views; // 存放当前convertView的所有控件，减少findViewById次数

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(CommonViewHolder.this); // 存入tag，以便复用
    }

    // 获取或者复用convertView
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must carry the tag set in the constructor. Its inflated layout is
        // reused as it is, and only position is refreshed.
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    // 获取当前ViewHolder所属的convertView
    public View getItemView() {
        return convertView;
    }

    // 通过传进来的控件Id找出该控件，减少findViewById次数
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A miss also stores a null result, so an id that is not in the layout is searched
            // again on each call.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    // 给自定义的view设置imageResource
    public CommonViewHolder setViewImage(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    // 设置自定义view的tag
    public CommonViewHolder setViewTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    // 给text控件设置文字
    public CommonViewHolder setViewText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

}
