/*
 * Supplies the pages of the game's category ViewPager, one per entry in the activity's categories
 * list, each a TextView layout showing the category name. Each page is inflated on demand, added
 * to the container and returned as its own key. That is why isViewFromObject compares by identity
 * and destroyItem removes the same view object it was given.
 */
package com.dalnonix.findtheword;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class CategoryPagerAdapter2 extends PagerAdapter {

    final BasicGameActivity activity;

    public CategoryPagerAdapter2(BasicGameActivity _activity, final Context context) {
        activity = _activity;
    }

    @Override
    public int getCount() {
        // The count is read from the live list on every call, so an empty categories list gives a
        // pager with no pages.
        return activity.categories.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the ViewPager explicitly below;
        // attaching here as well would add it twice.
        final View itemView = inflater.inflate(R.layout.category_textview, container, false);

        // Get category text
        final TextView categoryTextView = (TextView) itemView.findViewById(R.id.categoryTextView);
        categoryTextView.setText(activity.categories.get(position).getName());

        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
