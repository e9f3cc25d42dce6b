/*
 * Converts between an integer language index, language/country codes and Locale objects, and
 * applies the chosen locale to a Context's resources. The index is the shared key: languageNames,
 * languageIndex and localeForIndex all use positions 0 to 23 in the same order. setLanguage saves
 * the index under "pref_key_app_lan_index" through PrefsManager and updates the resources'
 * configuration. getSavedLanguageIndex reads that index back and falls back to the device's
 * default locale when none is saved. createLocalizedContext returns a Context whose configuration
 * carries the chosen locale.
 */
package app.scan2;

import prefs.PrefsManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Locale;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class LocaleUtils {
    /**
     * Display names in index order. Position i must match what languageIndex returns and what
     * localeForIndex accepts, so a new language goes at the same position in all three.
     */
    public static String[] languageNames = {
            "English",     // en
            "العربية",     // ar
            "বাংলা",       // bn
            "Deutsch",     // de
            "Español",     // es
            "Français",    // fr
            "हिंदी",        // hi
            "Italiano",    // it
            "日本語",       // ja
            "한국어",        // ko
            "Indonesia",   // in
            "Melayu",      // ms
            "Nederlands",  // nl
            "Português",   // pt
            "Русский",     // ru
            "Svenska",     // sv
            "ภาษาไทย",      // th
            "Türkçe",      // tr
            "Українська",  // uk
            "Tiếng Việt",  // vi
            "简体中文",       // zh (simplified)
            "繁體中文",       // zh (traditional)
            "فارسی",        // fa
            "Polski"       // pl
    };

    /**
     * The index is saved with commit, which is why the lint warning is suppressed, before the
     * configuration is pushed. Any exception is printed and swallowed.
     */
    @SuppressLint("ApplySharedPref")
    public static void setLanguage(final Context context, final int language) {
        try {
            final Resources resources = context.getResources();
            if(resources != null)
            {
                final Configuration configuration = resources.getConfiguration();
                if (configuration != null)
                {
                    // An index outside 0 to 23, such as the -1 "unset" value, becomes
                    // Locale.getDefault().
                    configuration.locale = localeForIndex(language);

                    final SharedPreferences.Editor editor = PrefsManager.getInstance().getPreferences().edit();
                    editor.putInt("pref_key_app_lan_index", language);
                    // commit writes synchronously, so the index is stored before the configuration
                    // update below.
                    editor.commit();

                    resources.updateConfiguration(configuration, null);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns the input context unchanged if resources or configuration are null or if anything
     * throws.
     */
    public static Context createLocalizedContext(final Context context, final int language) {
        Context localizedContext = context;
        try {
            Resources resources = context.getResources();
            if(resources != null)
            {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null)
                {
                    Locale locale = localeForIndex(language);
                    configuration.setLocale(locale);

                    // The check is strictly greater than N, so API 24 itself takes the wrapper
                    // branch.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        localizedContext = context.createConfigurationContext(configuration);
                        // The original resources are also updated, so the base context shows the
                        // same locale.
                        resources.updateConfiguration(configuration, null);
                    } else {
                        // Older versions: wrap the context so any override configuration carries the chosen locale
                        localizedContext = new ContextThemeWrapper(context, R.style.wrapperTheme) {
                            @Override public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                                if (overrideConfiguration != null) {
                                    // setTo copies every field of the chosen configuration, not
                                    // only the locale, into the override.
                                    overrideConfiguration.setTo(configuration);
                                }
                                super.applyOverrideConfiguration(overrideConfiguration);
                            }
                        };
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localizedContext;
    }

    /**
     * Expects lowercase codes. Unknown codes return 0 (English). For "zh", only country "cn" gives
     * 20; any other value, e.g. "tw" or "", gives 21. A null languageCode, or a null countryCode
     * with "zh", throws NullPointerException.
     */
    public static int languageIndex(String languageCode, String countryCode) {
        switch (languageCode) {
            case "ar": return 1;
            case "bn": return 2;
            case "de": return 3;
            case "es": return 4;
            case "fr": return 5;
            case "hi": return 6;
            case "it": return 7;
            case "ja": return 8;
            case "ko": return 9;
            case "in": return 10;
            case "ms": return 11;
            case "nl": return 12;
            case "pt": return 13;
            case "ru": return 14;
            case "sv": return 15;
            case "th": return 16;
            case "tr": return 17;
            case "uk": return 18;
            case "vi": return 19;
            case "zh":
                return countryCode.equals("cn") ? 20 : 21;
            case "fa": return 22;
            case "pl": return 23;
            default: return 0;
        }
    }

    /**
     * Returns the saved index if one exists. Otherwise it derives one from the default locale:
     * zh-CN gives 20 and fr-CA gives 5. Only an empty default language leads to reading the
     * qr_prefs file. If that file has no value too, or an exception occurs, the result stays -1.
     */
    public static int getSavedLanguageIndex(Context context) {
        int languageIndex = PrefsManager.getInstance().getInt("pref_key_app_lan_index", -1);
        if (languageIndex == -1) {
            try {
                // Lowercased because getCountry gives codes like "CN" while languageIndex compares
                // against "cn".
                String country = Locale.getDefault().getCountry().toLowerCase();
                String language = Locale.getDefault().getLanguage().toLowerCase();
                if (!TextUtils.isEmpty(language)) {
                    languageIndex = languageIndex(language, country);
                }else{
                    SharedPreferences prefs = context.getSharedPreferences("qr_prefs", Context.MODE_PRIVATE);
                    languageIndex = prefs.getInt("pref_key_app_lan_index", -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return languageIndex;
    }

    /** True when the context's layout runs right to left, e.g. for Arabic or Persian. */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Inverse of languageIndex. Some entries carry a country (bn-IN, de-DE, it-IT, ko-KR, in-ID,
     * zh-CN, zh-TW), while the others are language only.
     */
    private static Locale localeForIndex(int index) {
        switch (index) {
            case 0:
                return Locale.ENGLISH;
            case 1:
                return new Locale("ar");
            case 2:
                return new Locale("bn", "IN");
            case 3:
                return Locale.GERMANY;
            case 4:
                return new Locale("es");
            case 5:
                return Locale.FRENCH;
            case 6:
                return new Locale("hi");
            case 7:
                return Locale.ITALY;
            case 8:
                return new Locale("ja");
            case 9:
                return Locale.KOREA;
            case 10:
                return new Locale("in", "ID");
            case 11:
                return new Locale("ms");
            case 12:
                return new Locale("nl");
            case 13:
                return new Locale("pt");
            case 14:
                return new Locale("ru");
            case 15:
                return new Locale("sv");
            case 16:
                return new Locale("th");
            case 17:
                return new Locale("tr");
            case 18:
                return new Locale("uk");
            case 19:
                return new Locale("vi");
            case 20:
                return Locale.SIMPLIFIED_CHINESE;
            case 21:
                // Traditional Chinese uses the Taiwan locale, matching the non-"cn" branch of
                // languageIndex.
                return Locale.TAIWAN;
            case 22:
                return new Locale("fa");
            case 23:
                return new Locale("pl");
            default:
                return Locale.getDefault();
        }
    }

}
