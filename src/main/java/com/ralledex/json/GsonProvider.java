/*
 * Builds the Gson on the first call and returns that same instance on every later call, so all
 * callers share one naming policy and one date format.
 */
package com.ralledex.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson of the API clients: snake_case keys such as display_name bind to camelCase fields,
 * and dates are read as ISO 8601.
 */
public class GsonProvider {
	private static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
					.setDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
					.create();
		}
		return gson;
	}
}
