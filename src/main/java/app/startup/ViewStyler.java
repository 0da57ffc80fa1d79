/*
 * Maps the instance's hex colour strings onto Android views, with static methods and no state of
 * their own. Each styling method gets its InstanceInfo from info(): the given instance's info, or
 * else the app-wide EitvApplication.instanceInfo. It then returns without changes unless the
 * colours it needs are set. Body and primary styling is gated on hasCustomColors(), which reads
 * only the app-wide info, while header, menu and back-button styling check their own colour field.
 * color() turns each string into an int and falls back to a given colour when the string is
 * missing or unparseable.
 */
package app.startup;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.imageview.ShapeableImageView;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import java.util.List;

/**
 * Applies the instance's colours (header, body, primary and menu) to the app's views, when the instance defines them.
 */
public class ViewStyler {

    /**
     * A colour counts as set only when it is non-null and starts with "#", so colour names that
     * Color.parseColor would accept are treated as unset.
     */
    private static boolean isSet(String color) {
        return color != null && color.startsWith("#");
    }

    /**
     * The app-wide info is used when the instance is null or has no info, so callers may pass
     * null.
     */
    private static InstanceInfo info(Instance instance) {
        return instance != null && instance.instanceInfo != null ? instance.instanceInfo : EitvApplication.instanceInfo;
    }

    /**
     * A missing value, or a "#" string that Color.parseColor rejects with
     * IllegalArgumentException, yields the fallback: "#FF0000" gives 0xFFFF0000, while "#12" gives
     * the fallback.
     */
    private static int color(String value, int fallback) {
        try {
            return isSet(value) ? Color.parseColor(value) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** @return true when the instance defines its own colours */
    public static boolean hasCustomColors() {
        // Reads the app-wide info, not any passed instance, and needs all three colours; with only
        // color_body_bg and color_body_font set, it returns false.
        InstanceInfo info = EitvApplication.instanceInfo;
        return info != null && isSet(info.color_body_bg) && isSet(info.color_body_font) && isSet(info.color_primary_bg);
    }

    /** @return true when list rows get a tinted background from the body font colour */
    public static boolean useTintedBackground() {
        return hasCustomColors();
    }

    /**
     * The alpha is rounded after scaling, so 255 with factor 0.5 gives 127.5, which rounds to 128;
     * the RGB channels are untouched.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A darker shade of a light colour, a lighter shade of a dark one. */
    public static int adjustColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Brightness above 0.5 is scaled by 0.8 and otherwise raised by 0.2, so 0.9 becomes 0.72
        // and 0.3 becomes 0.5; the original alpha is passed back in.
        hsv[2] = hsv[2] > 0.5f ? hsv[2] * 0.8f : Math.min(1f, hsv[2] + 0.2f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static void styleText(TextView view, Instance instance) {
        InstanceInfo info = info(instance);
        // The fallback is the view's current text colour, so an unparseable body font colour
        // leaves the text as it was.
        if (view != null && info != null && hasCustomColors()) {
            view.setTextColor(color(info.color_body_font, view.getCurrentTextColor()));
        }
    }

    public static void styleHighlightText(TextView view, Instance instance) {
        InstanceInfo info = info(instance);
        if (view != null && info != null && hasCustomColors()) {
            view.setTextColor(color(info.color_primary_bg, view.getCurrentTextColor()));
        }
    }

    public static void styleTitle(TextView view, Instance instance) {
        styleText(view, instance);
    }

    public static void styleLinkButton(TextView view, Instance instance) {
        styleHighlightText(view, instance);
    }

    public static void styleLayout(View view, Instance instance) {
        InstanceInfo info = info(instance);
        if (view != null && info != null && hasCustomColors()) {
            // Falls back to transparent, so an unparseable body colour clears any background the
            // layout had.
            view.setBackgroundColor(color(info.color_body_bg, Color.TRANSPARENT));
        }
    }

    public static void applyPrimaryBackground(View view, Instance instance) {
        InstanceInfo info = info(instance);
        if (view != null && info != null && hasCustomColors()) {
            view.setBackgroundColor(color(info.color_primary_bg, Color.TRANSPARENT));
        }
    }

    public static void applyMenuBackground(View view, Instance instance) {
        InstanceInfo info = info(instance);
        // Gated only on color_menu_bg, so menus are coloured even when hasCustomColors() is false.
        if (view != null && info != null && isSet(info.color_menu_bg)) {
            view.setBackgroundColor(color(info.color_menu_bg, Color.TRANSPARENT));
        }
    }

    public static void styleToolbar(Toolbar toolbar, Instance instance) {
        InstanceInfo info = info(instance);
        // Only the header background gates this; the title falls back to white when
        // color_header_font is unset.
        if (toolbar != null && info != null && isSet(info.color_header_bg)) {
            toolbar.setBackgroundColor(color(info.color_header_bg, Color.TRANSPARENT));
            toolbar.setTitleTextColor(color(info.color_header_font, Color.WHITE));
        }
    }

    /** Primary button: primary background and font. */
    public static void styleButton(View button, Instance instance) {
        InstanceInfo info = info(instance);
        if (button == null || info == null || !hasCustomColors()) {
            return;
        }
        // Tints the button's background drawable instead of replacing it, so its shape stays; gray
        // is used if the primary colour cannot be parsed.
        button.setBackgroundTintList(ColorStateList.valueOf(color(info.color_primary_bg, Color.GRAY)));
        // A Button is a TextView and gets the primary font as its text colour, while an
        // ImageButton is an ImageView and gets it as an icon tint; other views keep only the
        // background tint.
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(color(info.color_primary_font, Color.WHITE));
        } else if (button instanceof ImageView) {
            ((ImageView) button).setColorFilter(color(info.color_primary_font, Color.WHITE), PorterDuff.Mode.SRC_IN);
        }
    }

    /** Secondary button: body background with the primary colour as its text. */
    public static void styleSecondaryButton(TextView button, Instance instance) {
        InstanceInfo info = info(instance);
        if (button != null && info != null && hasCustomColors()) {
            button.setBackgroundTintList(ColorStateList.valueOf(color(info.color_body_bg, Color.TRANSPARENT)));
            button.setTextColor(color(info.color_primary_bg, button.getCurrentTextColor()));
        }
    }

    public static void styleBackButton(ImageView button, Instance instance) {
        InstanceInfo info = info(instance);
        // Gated on the header font rather than hasCustomColors(), because the back button sits on
        // the header.
        if (button != null && info != null && isSet(info.color_header_font)) {
            button.setColorFilter(color(info.color_header_font, Color.WHITE), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void styleIcon(ImageView icon, Instance instance) {
        styleIcon(icon, instance, false);
    }

    public static void styleIcon(ImageView icon, Instance instance, boolean selected) {
        InstanceInfo info = info(instance);
        if (icon != null && info != null && hasCustomColors()) {
            // A selected icon takes the primary colour and others the body font; both fall back to
            // gray.
            icon.setColorFilter(color(selected ? info.color_primary_bg : info.color_body_font, Color.GRAY), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void applyHighlight(ShapeableImageView view) {
        // Always reads the app-wide info, because no instance is passed.
        InstanceInfo info = EitvApplication.instanceInfo;
        if (view != null && info != null && hasCustomColors()) {
            view.setStrokeColor(ColorStateList.valueOf(color(info.color_primary_bg, Color.GRAY)));
        }
    }

    public static void styleInputField(View field, Instance instance) {
        InstanceInfo info = info(instance);
        if (field == null || info == null || !hasCustomColors()) {
            return;
        }
        int font = color(info.color_body_font, Color.BLACK);
        // The custom field gets both its text and its label colour; any other TextView gets only
        // its text colour, and other views are left as they are.
        if (field instanceof CustomInputField) {
            ((CustomInputField) field).setTextColor(font);
            ((CustomInputField) field).setLabelTextColor(font);
        } else if (field instanceof TextView) {
            ((TextView) field).setTextColor(font);
        }
    }

    public static void styleCompoundButton(CompoundButton button, Instance instance) {
        InstanceInfo info = info(instance);
        if (button != null && info != null && hasCustomColors()) {
            button.setButtonTintList(ColorStateList.valueOf(color(info.color_primary_bg, Color.GRAY)));
            button.setTextColor(color(info.color_body_font, button.getCurrentTextColor()));
        }
    }

    public static void styleProgressBar(ProgressBar progressBar, Instance instance) {
        InstanceInfo info = info(instance);
        if (progressBar != null && info != null && hasCustomColors()) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color(info.color_primary_bg, Color.GRAY)));
        }
    }

    public static void styleWebView(WebView webView, Instance instance) {
        InstanceInfo info = info(instance);
        if (webView != null && info != null && hasCustomColors()) {
            webView.setBackgroundColor(color(info.color_body_bg, Color.TRANSPARENT));
        }
    }

    public static void setCursorColor(EditText editText, int color) {
        // setTextCursorDrawable(Drawable) exists only from API 29, so older devices keep the
        // default cursor.
        if (editText != null && Build.VERSION.SDK_INT >= 29) {
            editText.setTextCursorDrawable(new ColorDrawable(color));
        }
    }

    /** Marks the indicator of the current page with the primary colour, the others with the body font's. */
    public static void styleIndicators(Instance instance, List<ImageButton> indicators, int position) {
        InstanceInfo info = info(instance);
        // The list must not be null; a position outside 0..size-1 highlights no indicator. With
        // three indicators and position 1, index 1 gets the primary colour (white without custom
        // colours) and indices 0 and 2 get the body font colour (gray).
        for (int i = 0; i < indicators.size(); i++) {
            int fallback = i == position ? Color.WHITE : Color.GRAY;
            int tint = info != null && hasCustomColors()
                    ? color(i == position ? info.color_primary_bg : info.color_body_font, fallback) : fallback;
            indicators.get(i).setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void setWatchLaterIcon(ImageView icon, boolean watchLater) {
        if (icon != null) {
            // Only the image changes; any colour filter set earlier by styleIcon stays on the
            // view.
            icon.setImageResource(watchLater ? R.drawable.ic_watch_later_on : R.drawable.ic_watch_later_off);
        }
    }
}
