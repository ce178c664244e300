/*
 * Stores three string settings in one private preferences file named by PREFERENCES_NAME. Each
 * with() call builds a new wrapper over that file, so no state is held beyond the preferences
 * themselves.
 */
package id.news.app.crocodic.developer.Service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices, kept in SharedPreferences: the country code and name of the headlines and
 * the colour theme ("#AARRGGBB"). A value never set reads as "", never null.
 */
public class SessionManager {

    /**
     * Renaming the file or any key hides values already saved under the old name, since reads then
     * fall back to "".
     */
    private static final String PREFERENCES_NAME = "session";
    private static final String KEY_COUNTRIES = "countries";
    private static final String KEY_COUNTRY_NAME = "country_name";
    private static final String KEY_COLOR_THEME = "color_theme";

    private SharedPreferences sharedPreferences;

    private SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SessionManager with(Context context) {
        return new SessionManager(context);
    }

    public String getCountries() {
        return sharedPreferences.getString(KEY_COUNTRIES, "");
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a get
     * right after a set already returns the new value.
     */
    public void setCountries(String countries) {
        sharedPreferences.edit().putString(KEY_COUNTRIES, countries).apply();
    }

    public String getCountryName() {
        return sharedPreferences.getString(KEY_COUNTRY_NAME, "");
    }

    public void setCountryName(String countryName) {
        sharedPreferences.edit().putString(KEY_COUNTRY_NAME, countryName).apply();
    }

    public String getColorTheme() {
        return sharedPreferences.getString(KEY_COLOR_THEME, "");
    }

    public void setColorTheme(String colorTheme) {
        sharedPreferences.edit().putString(KEY_COLOR_THEME, colorTheme).apply();
    }
}
