/*
 * Keeps a view from jumping when the keyboard animates. onPrepare records the view's screen top
 * before the layout change. onStart reads the top after it and offsets the view back to where it
 * was. onProgress eases that offset to zero with the keyboard's interpolated fraction, and onEnd
 * clears it. For example, a top of 800 before and 500 after gives a start offset of 300, which
 * becomes 150 halfway through.
 */
package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

import java.util.List;

class InsetsAnimationCallback extends WindowInsetsAnimationCompat.Callback {

  private final View view;

  private final int[] location = new int[2];

  private int startY;

  private int startTranslationY;

  public InsetsAnimationCallback(View view) {
    // 0 is DISPATCH_MODE_STOP, so the animation is not passed on to the view's children.
    super(0);

    this.view = view;
  }

  @Override
  public void onEnd(WindowInsetsAnimationCompat animation) {
    view.setTranslationY(0f);
  }

  @Override
  public void onPrepare(WindowInsetsAnimationCompat animation) {
    view.getLocationOnScreen(location);
    startY = location[1];
  }

  @Override
  public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
    for (WindowInsetsAnimationCompat animation : runningAnimations) {
      if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
        float translationY =
            AnimationUtils.lerp(
                startTranslationY,
                0,
                animation.getInterpolatedFraction()
            );

        view.setTranslationY(translationY);
        break;
      }
    }
    return insets;
  }

  @Override
  public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
    view.getLocationOnScreen(location);
    int currentTop = location[1];

    this.startTranslationY = startY - currentTop;
    view.setTranslationY(startTranslationY);

    return bounds;
  }
}
