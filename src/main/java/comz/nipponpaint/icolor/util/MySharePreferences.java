/*
 * Persists seven boolean tip flags in the app's default SharedPreferences, with one getter and
 * setter pair per flag. Each key is the version prefix joined to rookie_tipsN, and a flag that was
 * never written reads as false.
 */
package comz.nipponpaint.icolor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharePreferences {
	private SharedPreferences sharedPreferences;

	/**
	 * The prefix is part of every stored key, so changing it makes all getters fall back to false
	 * for flags saved under the old prefix.
	 */
	private final String version = "V1.00";
	/**
	 * With the prefix above, this key is "V1.00rookie_tips1"; the other six keys follow the same
	 * pattern.
	 */
	private final String ROOKIE_TIPS1 = version + "rookie_tips1";
	private final String ROOKIE_TIPS2 = version + "rookie_tips2";
	private final String ROOKIE_TIPS3 = version + "rookie_tips3";
	private final String ROOKIE_TIPS4 = version + "rookie_tips4";
	private final String ROOKIE_TIPS5 = version + "rookie_tips5";
	private final String ROOKIE_TIPS6 = version + "rookie_tips6";
	private final String ROOKIE_TIPS7 = version + "rookie_tips7";

	public MySharePreferences(Context context) {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	public boolean getRookieTips1() {
		// The default of false covers a fresh install or cleared app data.
		return sharedPreferences.getBoolean(ROOKIE_TIPS1, false);
	}

	public void setRookieTips1(boolean is) {
		// commit() writes synchronously on the calling thread; its boolean success result is not
		// passed back to the caller.
		sharedPreferences.edit().putBoolean(ROOKIE_TIPS1, is).commit();
	}

	public boolean getRookieTips2() {
		return sharedPreferences.getBoolean(ROOKIE_TIPS2, false);
	}

	public void setRookieTips2(boolean is) {
		sharedPreferences.edit().putBoolean(ROOKIE_TIPS2, is).commit();
	}

	public boolean getRookieTips3() {
		return sharedPreferences.getBoolean(ROOKIE_TIPS3, false);
	}

	public void setRookieTips3(boolean is) {
		sharedPreferences.edit().putBoolean(ROOKIE_TIPS3, is).commit();
	}

	public boolean getRookieTips4() {
		return sharedPreferences.getBoolean(ROOKIE_TIPS4, false);
	}

	public void setRookieTips4(boolean is) {
		sharedPreferences.edit().putBoolean(ROOKIE_TIPS4, is).commit();
	}

	public boolean getRookieTips5() {
		return sharedPreferences.getBoolean(ROOKIE_TIPS5, false);
	}

	public void setRookieTips5(boolean is) {
		sharedPreferences.edit().putBoolean(ROOKIE_TIPS5, is).commit();
	}

	public boolean getRookieTips6() {
		return sharedPreferences.getBoolean(ROOKIE_TIPS6, false);
	}

	public void setRookieTips6(boolean is) {
		sharedPreferences.edit().putBoolean(ROOKIE_TIPS6, is).commit();
	}

	public boolean getRookieTips7() {
		return sharedPreferences.getBoolean(ROOKIE_TIPS7, false);
	}

	public void setRookieTips7(boolean is) {
		sharedPreferences.edit().putBoolean(ROOKIE_TIPS7, is).commit();
	}
}
