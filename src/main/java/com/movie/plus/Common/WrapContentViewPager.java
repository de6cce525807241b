/*
 * ViewPager whose height follows the page it shows. Each page selection requests a new layout;
 * onMeasure then measures the current page with unbounded height and fixes the pager's height to
 * that result. findCurrentChild picks the page by where it is laid out.
 */
package com.movie.plus.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager {
	public WrapContentViewPager(Context context) {
		super(context);

		addLayoutRefreshListener();
	}

	public WrapContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLayoutRefreshListener();
	}

	public final void addLayoutRefreshListener() {
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A new layout makes onMeasure run again, so the height follows the newly selected
				// page.
				requestLayout();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}
		});
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = findCurrentChild();
		if (child != null) {
			// With UNSPECIFIED height the child reports its full content height.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			int h = child.getMeasuredHeight();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		} else {
			// Each pass overwrites heightMeasureSpec, so the last child's height wins.
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

				int h = view.getMeasuredHeight();
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// Child indices do not follow adapter positions, so the page laid out nearest the current item's place is used
	// (the scroll position still lags while a page change animates).
	private View findCurrentChild() {
		View best = null;
		// With no padding, width 1080, no page margin and current item 2, the target is 2160.
		int target = getPaddingLeft() + getCurrentItem() * (getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin());
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Decor children are skipped because they are not pages.
			if (((LayoutParams) view.getLayoutParams()).isDecor) {
				continue;
			}
			int distance = Math.abs(view.getLeft() - target);
			if (distance < bestDistance) {
				best = view;
				bestDistance = distance;
			}
		}
		return best;
	}
}
