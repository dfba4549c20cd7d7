package app.ads2;

import com.amazon.device.ads.MobileAdsLoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParameter {

	public static final String TAG = "d";
	public final String settingName;
	public final String jsonKey;
	public final SettingsStore settings;
	public final AdLogger logger;

	/**
	 * These helpers are static, so every parameter instance shares them.
	 */
	public static final ValueFormatterImpl valueFormatter = new ValueFormatterImpl();
	public static final ValueConverterImpl valueConverter = new ValueConverterImpl();
	public static final ValueValidatorImpl valueValidator = new ValueValidatorImpl();
	public static final ValueEncoderImpl valueEncoder = new ValueEncoderImpl();

	public JsonParameter(SettingsStore settings, String jsonKey, String settingName, MobileAdsLoggerFactory loggerFactory) {
		this.settings = settings;
		this.jsonKey = jsonKey;
		this.settingName = settingName;
		// Every parameter shares one logger tag, so log lines do not identify the subclass.
		logger = loggerFactory.a(TAG);
	}

	/**
	 * Subclasses derive the default value here; returning null or empty means the parameter is
	 * omitted unless a setting supplies it.
	 */
	public abstract String getValue(AdRequestParams.TargetingParams adTargetingParams);

	/**
	 * Adds the value stored under the setting name, defaulting to the value
	 * derived from the targeting parameters, to the given JSONObject.
	 * 
	 * @param adTargetingParams
	 *            AdTargetingParams to process.
	 * @param json
	 *            JSONObject to add the value to.
	 * @return <code>true</code> if the value was added, <code>false</code>, otherwise.
	 */
	public boolean addToJson(AdRequestParams.TargetingParams adTargetingParams, JSONObject json) {
		String value = getValue(adTargetingParams);
		// The key is read before the setting lookup but is never changed by it.
		String jsonKey = this.jsonKey;
		// A stored setting under settingName overrides the derived value; the derived value is
		// used only when no setting exists.
		value = settings.getString(settingName, value);
		return putInJson(json, jsonKey, value);
	}

	/**
	 * Adds the specified key/value pair to the specified JSONObject.
	 * 
	 * @param json
	 *            JSONObject to add value to.
	 * @param key
	 *            Key of value to add.
	 * @param value
	 *            Value to add.
	 * @return <code>true</code> if the value was added, <code>false</code>, otherwise.
	 */
	private boolean putInJson(JSONObject json, String key, String value) {
		// Null or empty values are skipped, so the key is left absent rather than written as an
		// empty string.
		if (ValidatorUtil.isNullOrEmpty(value)) {
			return false;
		}

		try {
			json.put(key, value);
		} catch (JSONException e) {
			// Both key and value are logged, and the caller sees false instead of an exception.
			logger.log(AdLogger.LogLevel.DEBUG, "Could not add parameter to JSON %s: %s", new Object[]{key, value});
			return false;
		}

		return true;
	}
}
