package valnorel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Places the floating action button over the current tab and runs its show, hide and resize
 * animations.
 */
public class FabController {
  public final int buttonWidth;
  public final int marginRight;
  public final int animDuration;
  public final Interpolator interpolator;
  public final View view;
  public final ImageView imageView;

  public int width;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FabController(Activity activity, View view, ImageView imageView) {
    Resources resources = activity.getResources();
    if (AndroidVersions.isAtLeastLollipop()) {
      interpolator = AnimationUtils.loadInterpolator(activity, android.R.interpolator.fast_out_slow_in);
    } else {
      // Control points (0.4, 0, 0.2, 1) give the fast-out-slow-in curve on versions without the
      // platform interpolator.
      interpolator = PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1);
    }
    buttonWidth = resources.getDimensionPixelSize(R.dimen.floating_action_button_width);
    marginRight = resources.getDimensionPixelOffset(R.dimen.floating_action_button_margin_right);
    animDuration = resources.getInteger(R.integer.floating_action_button_animation_duration);
    this.view = view;
    this.imageView = imageView;

    if (AndroidVersions.isAtLeastLollipop()) {
      ViewFinder.setupFab(view, resources);
    }
  }

  public void setScreenWidth(int width) {
    this.width = width;
  }

  /**
   * Calculates the offset needed to center the fab on the tabs.
   * The offset is mirrored when the view is in rtl mode.
   *
   * @param currentTab The index of the current tab.
   * @return The raw, non-interpolated offset needed to center the fab.
   */
  public int computeOffset(int currentTab) {
    int offset = 0;
    if (currentTab != 0) {
      switch (currentTab) {
        case 1:
          offset = width / 4;
          break;
        case 2:
          offset = width / 2 - buttonWidth / 2 - marginRight;
          break;
        default:
          break;
      }
      if (isRtl()) {
        offset *= -1;
      }
    }
    return offset;
  }

  public void setIcon(Drawable icon, String contentDescription) {
    // Drawables are compared by identity, and nothing is set when both the icon and the
    // description match.
    if (imageView.getDrawable() != icon ||
       (!imageView.getContentDescription().equals(contentDescription))) {
      imageView.setImageDrawable(icon);
      imageView.setContentDescription(contentDescription);
    }
  }

  public void setVisible(boolean visible) {
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Animates the FAB to show.
   * @param delay The delay in milliseconds.
   */
  public void animateIn(int delay) {
    setVisible(true);
    // The icon fade starts 100 ms after the scale-in and runs for the same 266 ms.
    Interpolators.scaleIn(view, 266, delay);

    // Also animate the alpha of the FAB icon.
    Interpolators.animateFadeIn(imageView, 266, delay + 100, null);
  }

  public void hideAnimated() {
    // The icon is gone after 66 ms, well before the 250 ms scale-out ends.
    Interpolators.scaleOut(view, 250);

    // Also animate the alpha of the FAB icon.
    Interpolators.animateFadeOut(imageView, 66, null);
  }

  public void setSize(int width, boolean isAnimate) {
    if (isAnimate) {
      // The same value is used for width and height, so the button stays square.
      Interpolators.animateResize(view, width, width);
    } else {
      view.getLayoutParams().width = width;
      view.getLayoutParams().height = width;
      view.requestLayout();
    }
  }

  /**
   * View is reverse layout on rtl.
   * @return {@code true} if the view is in rtl mode.
   */
  public final boolean isRtl() {
    return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Animates the FAB to the center of each tabs.
   * @param currentTab The index of the current tab.
   * @param offsetXPixel The raw amount of pixels to offset the fab horizontally.
   * @param offsetYPixel The raw amount of pixels to offset the fab vertically.
   * @param animate Whether or not to animate.
   */
  public void animateTranslation(int currentTab, int offsetXPixel, int offsetYPixel, boolean animate) {
    // Width 0 means no parent width has been set, and every offset would be wrong, so nothing
    // moves.
    if (width == 0) {
      return;
    }
    int translationX = computeOffset(currentTab);

    translationX += offsetXPixel;
    // A view that is not shown is positioned directly, so it is already at the target when it
    // appears.
    if (animate && view.isShown()) {
      ViewPropertyAnimator animator = view.animate()
          .translationX(translationX)
          .translationY(offsetYPixel);
      if (AndroidVersions.isAtLeastLollipop()) {
        animator = animator.setInterpolator(interpolator);
      }
      animator.setDuration(animDuration).start();
    } else {
      view.setTranslationX(translationX);
      view.setTranslationY(offsetYPixel);
    }
  }

  /**
   * Translates the fab to the target tab.
   * @param currentTab The index of the current tab.
   * @param animate Whether to animate
   */
  public void setState(int currentTab, boolean animate) {
    animateTranslation(currentTab, 0 /* offsetXPixel */, 0 /* offsetYPixel */, animate);
  }

  /**
   * Called as tab view pager is scrolling. Translates the fab according to the fraction.
   * @param fraction The fraction from one tab to another, the value should be 0 to 1.
   */
  public void setOffset(float fraction) {
    // Only tab 2's offset is interpolated; fraction 0.5 with offset 408 gives 204. The result is
    // truncated to a whole pixel.
    view.setTranslationX((int) (fraction * computeOffset(2)));
    view.setTranslationY(0);
  }
}
