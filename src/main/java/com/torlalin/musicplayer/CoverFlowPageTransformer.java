package com.torlalin.musicplayer;

import android.view.View;

public final class CoverFlowPageTransformer
    implements ViewPageTransformer {

  final BaseActivity activity;

  public CoverFlowPageTransformer(BaseActivity baseactivity) {
    super();
    activity = baseactivity;
  }

  @Override
  public final void transformPage(View view, float f) {
    View imageview;
    View imageview1;
    View imageview2;
    float f1;
    int i;
    int j;
    // Uses the cached ViewHolder when there is one, and looks the views up only as a fallback.
    if (view.getTag(R.string.viewholder) != null) {
      ViewHolder viewholder = (ViewHolder) view.getTag(R.string.viewholder);
      imageview = viewholder.albumCover;
      imageview2 = viewholder.albumDisc;
      imageview1 = viewholder.albumInnerCover;
    } else {
      View imageview3 = view.findViewById(R.id.album_cover);
      View imageview4 = view.findViewById(R.id.album_disc);
      imageview1 = view.findViewById(R.id.album_inner_cover);
      imageview = imageview3;
      imageview2 = imageview4;
    }
    i = view.getWidth();
    j = view.getHeight();
    // Pages past +1 keep whatever transform they last had.
    if (f <= 1.0F) {
      f1 = Math.abs(f);
      float f2 = 1.0F - f1;
      // Scale drops with distance from the centre but never goes below 0.85. For example, f = 0.1
      // gives 0.9, and f = 0.3 gives 0.85.
      float f3 = Math.max(0.85F, f2);
      // These are the half-margins freed by shrinking. The translation pulls side pages back
      // toward the centre page.
      float f4 = ((float) j * (1.0F - f3)) / 2.0F;
      float f5 = ((float) i * (1.0F - f3)) / 2.0F;
      if (f < 0.0F) {
        view.setTranslationX(f5 - f4 / 2.0F);
      } else {
        view.setTranslationX(-f5 + f4 / 2.0F);
      }
      view.setScaleX(f3);
      view.setScaleY(f3);
      // Within ±0.1 of the centre the three layers slide apart. f6 falls linearly from 1 at f = 0
      // to 0 at ±0.1.
      if (f <= 0.1D && f >= -0.1D) {
        float f6 = 1.0F - 10F * Math.abs(f);
        float f7 = (float) (imageview2.getWidth() / 8) * f6;
        imageview2.setTranslationX(f7);
        float f8 = (float) (imageview1.getWidth() / 24) * f6;
        imageview1.setTranslationX(-f8);
        float f9 = (float) (imageview.getWidth() / 12) * f6;
        imageview.setTranslationX(-f9);
      } else {
        imageview2.setTranslationX(0.0F);
        imageview1.setTranslationX(0.0F);
        imageview.setTranslationX(0.0F);
      }
    }
  }
}
