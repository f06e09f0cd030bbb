/*
 * Page transformer that gives pager pages a cover-flow look. Each page shrinks toward 0.85 scale
 * away from the centre and is shifted toward it, and near the centre its cover, inner cover and
 * disc layers slide apart. The child views come from a ViewHolder stored under a tag when present,
 * else from findViewById.
 */
package com.torlalin.musicplayer;

import android.view.View;

public final class CoverFlowPageTransformer
    implements ViewPageTransformer {

  final BaseActivity activity;

  public CoverFlowPageTransformer(BaseActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void transformPage(View view, float position) {
    View cover;
    View innerCover;
    View disc;
    float distance;
    int width;
    int height;
    if (view.getTag(R.string.viewholder) != null) {
      ViewHolder viewholder = (ViewHolder) view.getTag(R.string.viewholder);
      cover = viewholder.albumCover;
      disc = viewholder.albumDisc;
      innerCover = viewholder.albumInnerCover;
    } else {
      cover = view.findViewById(R.id.album_cover);
      disc = view.findViewById(R.id.album_disc);
      innerCover = view.findViewById(R.id.album_inner_cover);
    }
    width = view.getWidth();
    height = view.getHeight();
    // Only positions above 1 are skipped. Positions below -1 still go through this branch.
    if (position <= 1.0F) {
      distance = Math.abs(position);
      float rawScale = 1.0F - distance;
      // Scale drops with distance from the centre but never goes below 0.85. For example, 0.1
      // gives 0.9, and 0.3 gives 0.85.
      float scale = Math.max(0.85F, rawScale);
      // With scale 0.85 on a 1000 by 600 page, vertMargin is 45 and horzMargin is 75, so a page
      // left of centre moves 75 - 22.5 = 52.5 px right.
      float vertMargin = (height * (1.0F - scale)) / 2.0F;
      float horzMargin = (width * (1.0F - scale)) / 2.0F;
      if (position < 0.0F) {
        view.setTranslationX(horzMargin - vertMargin / 2.0F);
      } else {
        view.setTranslationX(-horzMargin + vertMargin / 2.0F);
      }
      view.setScaleX(scale);
      view.setScaleY(scale);
      // Within ±0.1 of the centre the three layers slide apart. spread falls linearly from 1 at 0
      // to 0 at ±0.1.
      if (position <= 0.1D && position >= -0.1D) {
        float spread = 1.0F - 10F * Math.abs(position);
        // Widths are divided as integers before multiplying. For example, a 400 px disc shifts 50
        // * spread px right.
        float discShift = (disc.getWidth() / 8) * spread;
        disc.setTranslationX(discShift);
        float innerCoverShift = (innerCover.getWidth() / 24) * spread;
        innerCover.setTranslationX(-innerCoverShift);
        float coverShift = (cover.getWidth() / 12) * spread;
        cover.setTranslationX(-coverShift);
      } else {
        disc.setTranslationX(0.0F);
        innerCover.setTranslationX(0.0F);
        cover.setTranslationX(0.0F);
      }
    }
  }
}
