package com.movie.plus.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose height follows its content instead of filling the parent.
 */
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
				// A new page may have a different height, so layout is requested to measure again.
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
		View child = this.getChildAt(getCurrentItem());
		if (child != null) {
			// An UNSPECIFIED height lets the child report its natural height, which is then
			// applied as an EXACTLY size.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			int h = child.getMeasuredHeight();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		} else {
			// With no child at that index, each child is measured in turn and the last one's
			// height is used; with no children the given height spec is kept.
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

				int h = view.getMeasuredHeight();
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
