package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.core.view.m1_2;
import androidx.core.view.z0_2;

import java.util.List;

class b_2 extends z0_2.b_2 {

  private final View c;

  private final int[] f = new int[2];

  private int d;

  private int e;

  public b_2(View view) {
    super(0);

    this.c = view;
  }

  @Override
  public void b(z0_2 animation) {
    c.setTranslationY(0f);
  }

  @Override
  public void c(z0_2 animation) {
    c.getLocationOnScreen(f);
    d = f[1];
  }

  @Override
  public m1_2 d(m1_2 insets, List runningAnimations) {
    for (z0_2 animation : (List<z0_2>) runningAnimations) {
      if ((animation.c() & m1_2.m_2.a()) != 0) {
        float translationY =
            o4.a_2.c(
                e,
                0,
                animation.b()
            );

        c.setTranslationY(translationY);
        break;
      }
    }
    return insets;
  }

  @Override
  public z0_2.a_2 e(z0_2 animation, z0_2.a_2 bounds) {
    c.getLocationOnScreen(f);
    int currentTop = f[1];

    this.e = d - currentTop;
    c.setTranslationY((float) e);

    return bounds;
  }
}
