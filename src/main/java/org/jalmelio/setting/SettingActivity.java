/*
 * Loads the preference screen from a resource and registers this activity as change listener for
 * the "quick_settings", "fps" and "step" preferences.
 */
package org.jalmelio.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.jalmelio.wallpaper.R;

@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private static final String LIVEPAPER_PREFERENCES = "cai.preferences.livepaper";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.anim.dialog_exit_anim);

		SeekBarPreference mCheckHue = (SeekBarPreference) findPreference("hue");
		Preference quickSettings = findPreference("quick_settings");
		// Each key must exist in the loaded resource; findPreference otherwise returns null and
		// this call throws.
		quickSettings.setOnPreferenceChangeListener(this);

		Preference fps = findPreference("fps");
		fps.setOnPreferenceChangeListener(this);
		Preference step = findPreference("step");

		step.setOnPreferenceChangeListener(this);

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key.equals("quick_settings")) {
			boolean pre = newValue.toString().equals("true");

		}
		return true;
	}

}
