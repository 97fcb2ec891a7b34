/*
 * Base for ListView-style adapters over a list of T that use one row layout. getView asks
 * CommonViewHolder.get for a holder built from layoutRes, passing the recycled convertView, then
 * hands the holder and the item at that position to the subclass's bindView and returns the
 * holder's item view. A null list is reported as zero rows.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
	public Context context;
	public LayoutInflater inflater;
	public List<T> items;
	public int layoutRes;

	public BaseListAdapter(Context context, List<T> items, int layoutRes)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutRes, position);
		bindView(holder, getItem(position), position);
		return holder.getItemView();
	}

	/**
	 * 抽象方法，item数据显示
	 */
	public abstract void bindView(CommonViewHolder holder, T item, int position);

	@Override
	public long getItemId(int position)
	{
		// Ids are the positions themselves, so an item's id changes when rows are inserted or
		// removed before it.
		return position;
	}

}
