/*
 * Frame that hosts the scanner views and shrinks its measured height so the dialog's button row
 * still fits.
 */
package com.mirotra.customer.core.common.misc.qr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yumasoft.ypos.tashkent.customer.R;

public class ViewfinderFrameLayout extends FrameLayout {

  public ViewfinderFrameLayout(Context context) {
    super(context);
  }

  public ViewfinderFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ViewfinderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Caps the height so the action button row below stays visible.
    int MATCH_PREF_HEIGHT = getResources().getDimensionPixelSize(R.dimen.action_button_height);
    // Example: with a 1000 px parent height and a 150 px button dimension, children get at most
    // 850 px. AT_MOST lets the content be shorter than that.
    super.onMeasure(
        widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - MATCH_PREF_HEIGHT, MeasureSpec.AT_MOST));
  }
}
