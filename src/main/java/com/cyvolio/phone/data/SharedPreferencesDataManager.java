/*
 * Implements DataManager over Android SharedPreferences, using one private preferences file per
 * databaseName. Every value is stored and read back as a string, and the callback argument is
 * ignored by both methods.
 */
package com.cyvolio.phone.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.phone.business.BusinessCallback;

import java.util.Map;

/**
 * SharedPreference机制实现的保存键值对，保存设置的值。<br />
 */
public class SharedPreferencesDataManager extends DataManager {

	/** {@inheritDoc} */
	@Override
	public void saveValues(Context context, String databaseName,
			ContentValues contentValues, BusinessCallback businessCallback) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				databaseName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
			// Values are stored through toString, so numbers and booleans come back as strings; a
			// null value throws here.
			editor.putString(entry.getKey(), entry.getValue().toString());
		}
		// commit writes synchronously and blocks the calling thread until the preferences are
		// saved.
		editor.commit();
	}

	/** {@inheritDoc} */
	@Override
	public String loadValue(Context context, String databaseName, String key,
			BusinessCallback businessCallback) {
		// A missing key yields an empty string rather than null.
		return context.getSharedPreferences(databaseName, Context.MODE_PRIVATE)
				.getString(key, "");
	}

}
