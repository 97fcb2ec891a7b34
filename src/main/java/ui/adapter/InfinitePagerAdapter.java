/*
 * Reports Integer.MAX_VALUE pages so a ViewPager can be paged almost without end, and turns each
 * pager position into a signed index for the factory by subtracting 1073741823, half of MAX_VALUE
 * rounded down: position 1073741823 becomes 0 and 1073741822 becomes -1. Pages are added to the
 * container and removed on destroy, and POSITION_NONE makes notifyDataSetChanged recreate every
 * page.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import callback.PageViewFactory;

/**
 * 无限循环滑动的页面适配器
 */
public class InfinitePagerAdapter extends PagerAdapter
{
    public PageViewFactory viewFactory;

    public InfinitePagerAdapter(PageViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
	public int getCount()
	{
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
		System.out.println("Itemdestroy-->" + 1073741823+","+position);
	}

	@Override
    public int getItemPosition(Object object)
    {
        //在notifyDataSetChanged时试图更新
        return POSITION_NONE;
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = viewFactory.createView(position - 1073741823);
    	System.out.println("ItemInstantiate-->" + 1073741823+","+position);

    	container.addView(view,0);
		return view;
	}
}
