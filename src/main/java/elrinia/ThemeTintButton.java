/*
 * Tints a compound button either from an explicit buttonTint attribute or from a color state list
 * built from three theme colors. The constructor wraps the context in a theme overlay, applies
 * buttonTint if present and stores the useMaterialThemeColors flag. onAttachedToWindow applies the
 * theme list only when the flag is set and no tint list is present yet, so an explicit buttonTint
 * takes precedence. The theme list is built once and cached.
 */
package elrinia;

import app.res.AttrIds;
import app.res.ResourceIds;
import app.res.StyleIds;

import widgetcompat.ButtonTintHelper;

import themeutil.ThemeAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import widget.BaseCompoundButton;

/**
 * A compound button that can tint its button with colors taken from the current theme.
 */
public class ThemeTintButton extends BaseCompoundButton {

  public static final int defaultStyleRes = StyleIds.TintButtonDefault;

  /**
   * Defaults to false when the attribute is absent; onAttachedToWindow reads it to decide whether
   * to apply the theme tint.
   */
  public boolean useMaterialThemeColors;

  /**
   * Cache that stays null until getMaterialThemeColorsTintList first runs.
   */
  public ColorStateList themeColorsTintList;

    /**
     * Row i pairs with colors[i] in getMaterialThemeColorsTintList; a negative id means that state
     * must be absent, so the four rows cover every enabled and checked combination.
     */
    public static final int[][] stateTintColors =
          new int[][]{
      {android.R.attr.state_enabled, android.R.attr.state_checked},
      {android.R.attr.state_enabled, -android.R.attr.state_checked},
      {-android.R.attr.state_enabled, android.R.attr.state_checked},
      {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

  public ThemeTintButton(
      Context context, AttributeSet attrs) {
    this(context, attrs, AttrIds.tintButtonStyle);
  }

  public ThemeTintButton(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(overlay.ThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);

    // Ensure we are using the correctly themed context rather than the context that was passed in.
    context = getContext();

    TypedArray attributes =
        ThemeAttributes.obtainStyled(context, attrs, ResourceIds.TintButton, defStyleAttr, defaultStyleRes);

    if (attributes.hasValue(ResourceIds.TintButton_buttonTint)) {
      ButtonTintHelper.setTintList(
          this, resources.ResourceColors.getColorStateList(context, attributes, ResourceIds.TintButton_buttonTint));
    }

    useMaterialThemeColors = attributes.getBoolean(ResourceIds.TintButton_useMaterialThemeColors, false);

    // The TypedArray is recycled only after both attributes have been read from it.
    attributes.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // A tint already set from buttonTint or from code is non-null here and is left untouched.
    if (useMaterialThemeColors && ButtonTintHelper.getTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (themeColorsTintList == null) {
      // The colors are resolved only on the first call; later calls return the cached list, so a
      // later theme change isn't picked up.
      int accentColor = color.ThemeColors.resolveColor(this, AttrIds.accentColor);
      int labelColor = color.ThemeColors.resolveColor(this, AttrIds.labelColor);
      int primaryColor = color.ThemeColors.resolveColor(this, AttrIds.primaryColor);

      int[][] states = stateTintColors;
      int[] colors = new int[states.length];

      // Both disabled states share this single blend of primaryColor and labelColor at 0.38, so
      // being checked makes no visible difference when disabled.
      int disabledColor = color.ThemeColors.blend(primaryColor, labelColor, 0.38f);
      // Enabled & checked.
      colors[0] = color.ThemeColors.blend(primaryColor, accentColor, 1f);
      // Enabled & unchecked.
      colors[1] = color.ThemeColors.blend(primaryColor, labelColor, 0.54f);
      // Disabled & checked.
      colors[2] = disabledColor;
      // Disabled & unchecked.
      colors[3] = disabledColor;

      themeColorsTintList = new ColorStateList(states, colors);
    }

    return themeColorsTintList;
  }

  /**
   * Enables or disables the theme-derived button tint.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      ButtonTintHelper.setTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Turning the flag off clears any tint, including one that came from buttonTint, and doesn't
      // restore it.
      ButtonTintHelper.setTintList(this, null);
    }
  }
}
