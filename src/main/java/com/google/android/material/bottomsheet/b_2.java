package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

class b_2 extends WindowInsetsAnimationCompat.Callback {

  private final View c;

  private final int[] f = new int[2];

  private int d;

  private int e;

  public b_2(View view) {
    super(0);

    this.c = view;
  }

  @Override
  public void onEnd(WindowInsetsAnimationCompat animation) {
    c.setTranslationY(0f);
  }

  @Override
  public void onPrepare(WindowInsetsAnimationCompat animation) {
    c.getLocationOnScreen(f);
    d = f[1];
  }

  @Override
  public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List runningAnimations) {
    for (WindowInsetsAnimationCompat animation : (List<WindowInsetsAnimationCompat>) runningAnimations) {
      if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
        float translationY =
            com.google.android.material.animation.AnimationUtils.lerp(
                e,
                0,
                animation.getInterpolatedFraction()
            );

        c.setTranslationY(translationY);
        break;
      }
    }
    return insets;
  }

  @Override
  public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
    c.getLocationOnScreen(f);
    int currentTop = f[1];

    this.e = d - currentTop;
    c.setTranslationY((float) e);

    return bounds;
  }
}
