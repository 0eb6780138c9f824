package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {

  /** The attributes used to determine if an app has set theme overlay related attributes. */
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {
      android.R.attr.theme,
      R.attr.theme
  };

  /** The attributes used to determine if an app has set a style related attribute. */
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {R.attr.materialThemeOverlay};

  /**
   * Returns theme overlay resource id associated with the given Context and viewAttrs.
   *
   * @param context The Context the view is running in, through which it can access the current
   *     theme, resources, etc.
   * @param attrs The attributes of the XML tag that is inflating the view.
   * @return Theme overlay resource id, searches for {@link android.R.attr#theme} first, then
   *     falls back to {@link R.attr#theme}.
   */
  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
    // Indices 0 and 1 below follow the order of the attribute array; reordering that array swaps
    // which value wins.
    TypedArray themeOverlayAttrsTypedArray =
        context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
    int themeOverlayId = themeOverlayAttrsTypedArray.getResourceId(0, 0);
    int appThemeOverlayAttr = themeOverlayAttrsTypedArray.getResourceId(1, 0);
    // Both ids are read into locals before recycling, because the TypedArray must not be used
    // after recycle().
    themeOverlayAttrsTypedArray.recycle();
    // The android theme attribute wins over the second attribute. When neither is set, this
    // returns 0 and no overlay is applied.
    return themeOverlayId != 0 ? themeOverlayId : appThemeOverlayAttr;
  }

  /**
   * Get style resource associated with a view corresponding to its attribute set.
   *
   * @param context The Context the view is running in, through which it can access the current
   *     theme, resources, etc.
   * @param attrs The attributes of the XML tag that is inflating the view.
   * @param defStyleAttr An attribute in the current theme that contains a reference to a style
   *     resource that supplies default values for the view. Can be 0 to not look for defaults.
   * @param defStyleRes A resource identifier of a style resource that supplies default values for
   *     the view, used only if defStyleAttr is 0 or can not be found in the theme. Can be 0 to
   *     not look for defaults.
   * @return A resource identifier of the style for this view, 0 if nothing found.
   */
  private static int obtainMaterialThemeOverlayId(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray styleAttrsTypedArray =
        context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
    // Index 0 is the only entry in the style attribute array. It falls back to 0 when neither
    // attrs nor the default style or attribute supply one.
    int styleResId = styleAttrsTypedArray.getResourceId(0, 0);
    styleAttrsTypedArray.recycle();
    return styleResId;
  }

  /**
   * Returns possible context wrapped with style provided, else the original context if no style
   * provided.
   *
   * @param context The Context the view is running in, through which it can access the current
   *     theme, resources, etc.
   * @param attrs The attributes of the XML tag that is inflating the view.
   * @param defStyleAttr An attribute in the current theme that contains a reference to a style
   *     resource that supplies default values for the view. Can be 0 to not look for defaults.
   * @param defStyleRes A resource identifier of a style resource that supplies default values for
   *     the view, used only if defStyleAttr is 0 or can not be found in the theme. Can be 0 to
   *     not look for defaults.
   * @return A Context wrapped with the custom style if provided, else the original Context.
   */
  public static Context wrap(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // A result of 0 means no style was found, and the original context is returned unchanged.
    int styleResourceId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);

    // Only wrap context should it needs style overlay, and not when context has been wrapped
    // with style before.
    boolean shouldWrapWithStyle =
        !(context instanceof ContextThemeWrapper)
            || ((ContextThemeWrapper) context).getThemeResId() != styleResourceId;
    // Re-wrapping is skipped only when the context is already a ContextThemeWrapper whose getThemeResId() equals this style
    // id. A ContextThemeWrapper holding a different id is wrapped again.
    if (styleResourceId != 0 && shouldWrapWithStyle) {
      Context wrappedContext = new ContextThemeWrapper(context, styleResourceId);
      // The theme overlay is read from the original context.
      int themeOverlayId = obtainAndroidThemeOverlayId(context, attrs);
      if (themeOverlayId != 0) {
        // force=true lets the overlay's values replace any the wrapped style already set for the
        // same attributes.
        wrappedContext.getTheme().applyStyle(themeOverlayId, /* force= */ true);
      }
      return wrappedContext;
    }
    // The same object is returned, so callers cannot tell whether any wrapping happened.
    return context;
  }
}
