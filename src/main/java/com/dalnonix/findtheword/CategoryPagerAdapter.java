/*
 * Supplies the practice ViewPager with one page per entry in activity.categories, each a TextView
 * showing the category name. instantiateItem adds the inflated page to the pager itself and
 * returns that view as the page key, which isViewFromObject matches by identity and destroyItem
 * removes.
 */
package com.dalnonix.findtheword;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class CategoryPagerAdapter extends PagerAdapter {
	final PracticeGameActivity activity;

	public CategoryPagerAdapter(PracticeGameActivity activity, Context context) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// The count follows categories, so changes to that list need notifyDataSetChanged before
		// the pager sees them.
		return activity.categories.size();
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		ViewPager vp = (ViewPager) viewGroup;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View page = inflater.inflate(R.layout.category_textview, viewGroup,
				false);
		TextView title = (TextView) page.findViewById(R.id.categoryTextView);
		title.setText(activity.categories.get(position).getName());

		vp.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int index, Object o) {
		ViewPager vp = (ViewPager) viewGroup;
		vp.removeView((View) o);
	}

}
