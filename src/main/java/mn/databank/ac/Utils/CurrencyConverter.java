/*
 * Formats and parses money amounts held as whole numbers of minor units, for example cents,
 * against a chosen locale's currency. The static block builds the list of supported locales once
 * at class load. `setDefCurrency` picks the default locale from that list, and the one-argument
 * `convert` and `parse` use that default. For Mongolia, or the other escaped display-country name,
 * two fraction digits are forced; every other locale uses its currency's default fraction digits,
 * so `convert` and `parse` use the same scale.
 */
package mn.databank.ac.Utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import com.neovisionaries.i18n.CountryCode;

public class CurrencyConverter {
    private static final String TAG = "CurrencyConv";
    /**
     * Filled once by the static block and returned as-is by `getSupportedLocale`, so callers share
     * this one list.
     */
    private static final List<Locale> locales = new ArrayList<>();
    /**
     * Shared default used by the one-argument `convert` and `parse`; it changes only through
     * `setDefCurrency`.
     */
    private static Locale defLocale = Locale.US;

    static {
        //Find supported locale's
        for (Locale locale : Locale.getAvailableLocales()) {
            // A locale is kept only if both lookups succeed and the country code is known; locales
            // with no country or currency throw and are skipped.
            try {
                final CountryCode cCode = CountryCode.getByCode(locale.getISO3Country());
                final Currency currency = Currency.getInstance(locale);
                if (cCode != null) locales.add(locale);
            } catch (IllegalArgumentException | MissingResourceException ignored) {/* Locale without a country or currency */}
        }
    }

    private CurrencyConverter() { /* Avoid initialize class */ }

    public static List<Locale> getSupportedLocale() {
        return locales;
    }

    /**
     * Matches on the English display name; if no locale matches, the current default is returned
     * unchanged.
     */
    public static Locale setDefCurrency(String displayName) {
        for (Locale locale : locales) {
            if (locale.getDisplayName(Locale.US).equals(displayName)) {
                if (!locale.equals(defLocale)) {
                    defLocale = locale;
                    // Also changes the JVM-wide default locale, so other locale-dependent
                    // formatting in the process follows this choice.
                    Locale.setDefault(defLocale);
                }
                break;
            }
        }
        return defLocale;
    }

    public static Locale getDefCurrency() {
        return defLocale;
    }

    public static String convert(Long value) {
        return convert(value, defLocale);
    }

    public static String convert(Long value, Locale locale) {
        final Currency currency = Currency.getInstance(locale);
        final NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        // These two display-country names get a fixed two-digit scale instead of the currency
        // default; `parse` applies the same rule so the scales agree.
        if (locale.getDisplayCountry().equals("\u041c\u043e\u043d\u0433\u043e\u043b") || locale.getDisplayCountry().equals("Mongolia")) {
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
        } else {
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        }

        long v = value;
        if (v < 0) {
            v = -v;
        }

        // The sign is printed separately and the absolute value is formatted, e.g. -12345 in a
        // two-digit currency gives "-" followed by the formatted 123.45.
        final String negate = value < 0 ? "-" : "";
        try {
            final double d;
            if (locale.getDisplayCountry().equals("\u041c\u043e\u043d\u0433\u043e\u043b") || locale.getDisplayCountry().equals("Mongolia")) {
                // Minor units become major units: 12345 / 10^2 = 123.45.
                d = Double.valueOf(v) / (Math.pow(10, 2));
            } else {
                d = Double.valueOf(v) / (Math.pow(10, currency.getDefaultFractionDigits()));
            }
            return negate + format.format(d);
        } catch (IllegalArgumentException e) {
            // A formatting failure returns an empty string rather than throwing.
            return "";
        }
    }

    public static Long parse(String text) {
        return parse(text, defLocale);
    }

    public static Long parse(String text, Locale locale) {
        final Currency currency = Currency.getInstance(locale);
        final NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        if (locale.getDisplayCountry().equals("\u041c\u043e\u043d\u0433\u043e\u043b") || locale.getDisplayCountry().equals("Mongolia")) {
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
        } else {
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        }
        try {
            final Number number = format.parse(text);
            if (locale.getDisplayCountry().equals("\u041c\u043e\u043d\u0433\u043e\u043b") || locale.getDisplayCountry().equals("Mongolia")) {
                // The reverse of `convert`: a parsed 1.5 becomes round(1.5 * 100) = 150 minor
                // units.
                return (long) Math.round(number.doubleValue() * (Math.pow(10, 2)));
            } else {
                return (long) Math.round(number.doubleValue() * (Math.pow(10, currency.getDefaultFractionDigits())));
            }
        } catch (ParseException | NumberFormatException ignored) {/* Do Nothing */}
        // Text that fails to parse returns 0, which callers cannot tell apart from a real zero
        // amount.
        return 0L;
    }
}
