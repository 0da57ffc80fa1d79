package app.startup;

import java.text.ParseException;
import java.util.Date;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telraren.eitvcloudapi.model.MultiLanguageText;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import app.fragment.WebViewFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

/**
 * Small helpers shared by the screens: ids, sizes, dates, currencies, texts per language, access and ratings.
 */
public class AppUtils {

    /**
     * Shows a quiz answer option (html) in its WebView: the option's text, then its share of the votes
     * ({@code percentSuffix}, when {@code showPercent}) and the option's comment when there is one.
     */
    public static void loadDescriptionHtml(WebView webView, String text, String comment, boolean showPercent,
                                           String percentSuffix, String answersType, Instance instance) {
        // percentSuffix follows the text directly, with no separator. The comment is inserted into
        // the html as it is.
        String html = (text == null ? "" : text) + (showPercent ? percentSuffix : "");
        if (comment != null && !comment.isEmpty()) {
            html += "<p><i>" + comment + "</i></p>";
        }
        WebViewFragment.loadDescriptionHtml(instance, webView, html);
    }

    /** The part of an id before its first dash ("12-abc" gives "12"); ids without a dash are returned as they are. */
    public static String trimAfterDash(String id) {
        if (id == null) {
            return null;
        }
        int dash = id.indexOf('-');
        // A leading dash gives an empty string ("-12" gives "").
        return dash >= 0 ? id.substring(0, dash) : id;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The height that keeps the width:height proportion at the target width (0 without a width). */
    public static int scaleProportionally(int width, int height, int targetWidth) {
        if (width <= 0) {
            return 0;
        }
        // The product is taken in long so width times height cannot overflow int. The result is
        // truncated: 1920x1080 at width 500 gives 281.
        return (int) ((long) targetWidth * height / width);
    }

    /** The locale's short date pattern with two-digit day and month and a four-digit year (e.g. "dd/MM/yyyy"). */
    public static String datePattern(Locale locale) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        String pattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "dd/MM/yyyy";
        // Widens each field, e.g. "M/d/yy" becomes "MM/dd/yyyy". The fallback is used when the
        // locale's format is not a SimpleDateFormat.
        return pattern.replaceAll("d+", "dd").replaceAll("M+", "MM").replaceAll("y+", "yyyy");
    }

    /** A date (month 1 to 12) in the current locale's pattern. */
    public static String formatDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Zeroes the time fields, so the date is at midnight.
        calendar.clear();
        // Calendar months start at 0. The calendar is lenient, so day 32 rolls into the next
        // month.
        calendar.set(year, month - 1, day);
        return new SimpleDateFormat(datePattern(Locale.getDefault()), Locale.getDefault()).format(calendar.getTime());
    }

    /** The date at the start of the text in the pattern ("2024-05-01T10:00:00Z" with "yyyy-MM-dd"), or null. */
    public static java.util.Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        // Locale.ROOT keeps the parsing independent of the device's language. Parsing from a
        // ParsePosition returns null on failure instead of throwing, and ignores text after the
        // match.
        return new SimpleDateFormat(pattern, Locale.ROOT).parse(text, new java.text.ParsePosition(0));
    }

    /** The watched share of a media in percent; 0 when its duration is missing, zero or not a whole number. */
    public static int viewedPercent(int lastViewTime, String durationInSeconds) {
        try {
            int duration = Integer.parseInt(durationInSeconds);
            // Integer division truncates: 59 s of 120 gives 49. A null duration throws
            // NumberFormatException and so also gives 0.
            return duration > 0 ? lastViewTime * 100 / duration : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The symbol of a currency code ("BRL" gives "R$"); unknown codes are returned as they are. */
    public static String currencySymbol(String currency) {
        if (currency == null || currency.isEmpty()) {
            return "";
        }
        try {
            // Upper-casing lets "brl" be accepted. The symbol shown depends on the device's
            // locale.
            return Currency.getInstance(currency.toUpperCase(Locale.ROOT)).getSymbol(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return currency;
        }
    }

    /**
     * The text in the app's language (the one chosen in the app, else the instance's), falling back to English
     * and then to any language the text has.
     */
    public static String localizedText(MultiLanguageText text, Instance instance) {
        if (text == null) {
            return null;
        }
        String language = HttpRequester.CURRENT_LANGUAGE;
        if ((language == null || language.isEmpty()) && instance != null && instance.instanceInfo != null) {
            language = instance.instanceInfo.language;
        }
        String value = null;
        if (language != null) {
            language = language.toLowerCase(Locale.ROOT);
            // Matches by prefix, so "pt-BR" picks pt. Other languages have no preferred text and
            // fall back to English first.
            if (language.startsWith("pt")) {
                value = text.pt;
            } else if (language.startsWith("es")) {
                value = text.es;
            } else if (language.startsWith("de")) {
                value = text.de;
            } else if (language.startsWith("en")) {
                value = text.en;
            }
        }
        String[] fallbacks = {value, text.en, text.pt, text.es, text.de};
        for (String candidate : fallbacks) {
            // Empty texts are skipped like missing ones. When all are empty, the preferred value
            // is returned as it is.
            if (candidate != null && !candidate.isEmpty()) {
                return candidate;
            }
        }
        return value;
    }

    /**
     * Whether an item is locked for the user: the server marks it restricted (a plan the user lacks), or it is
     * private and nobody is signed in. Nothing is locked in a user group the user subscribes to.
     *
     * @param restricted    the server's restricted flag of the channel or list
     * @param preview       the list is shown as a preview (the channel was requested with preview)
     * @param security      the item's security ("public", "private")
     * @param userGroupInfo the user group the list belongs to, or null
     */
    public static boolean isRestrictedForUser(boolean restricted, boolean preview, String security, User user, UserGroupInfo userGroupInfo) {
        // A subscribed user group unlocks the item even when the server marks it restricted.
        if (userGroupInfo != null && userGroupInfo.subscribed) {
            return false;
        }
        if (restricted) {
            return true;
        }
        return "private".equals(security) && user == null;
    }

    /**
     * Shows the icon of a parental rating ("L", "10", "12", "14", "16", "18"), in its self-classification
     * variant when the rating was given by the producer.
     */
    public static void setParentalRatingIcon(ImageView view, String rating, boolean autoClassification, boolean large) {
        int iconRes;
        // Trimmed and upper-cased, so " l " counts as "L". Null and unknown ratings show the L
        // icon.
        switch (rating == null ? "" : rating.trim().toUpperCase(Locale.ROOT)) {
            case "10":
                iconRes = autoClassification ? R.drawable.parental_rating_a10 : R.drawable.parental_rating_10;
                break;
            case "12":
                iconRes = autoClassification ? R.drawable.parental_rating_a12 : R.drawable.parental_rating_12;
                break;
            case "14":
                iconRes = autoClassification ? R.drawable.parental_rating_a14 : R.drawable.parental_rating_14;
                break;
            case "16":
                iconRes = autoClassification ? R.drawable.parental_rating_a16 : R.drawable.parental_rating_16;
                break;
            case "18":
                iconRes = autoClassification ? R.drawable.parental_rating_a18 : R.drawable.parental_rating_18;
                break;
            default:
                iconRes = autoClassification ? R.drawable.parental_rating_al : R.drawable.parental_rating_l;
                break;
        }
        view.setImageResource(iconRes);
    }

    /** The content encrypted with AES under the 16-byte key (a downloaded playlist, kept encrypted on the device). */
    public static byte[] aesEncrypt(String content, String key) throws javax.crypto.NoSuchPaddingException, java.security.NoSuchAlgorithmException,
            java.security.InvalidKeyException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws InvalidKeyException.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"));
        // ECB uses no IV, so decryption needs only the same transformation and key.
        return cipher.doFinal(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
