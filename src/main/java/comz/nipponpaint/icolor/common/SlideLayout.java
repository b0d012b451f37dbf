package comz.nipponpaint.icolor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Lays its children side by side, each as wide as the layout, and shows one of them: screen 0 is
 * the left menu, screen 1 the grid. It starts on screen 1.
 */
public class SlideLayout extends ViewGroup {
	public int mCurrentScreen = 1;

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurrentScreen * width, 0);
	}

	/**
	 * Moves to the screen at once; animate is accepted but no animation is played.
	 */
	public void snapToScreen(int whichScreen, boolean animate) {
		mCurrentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
}
