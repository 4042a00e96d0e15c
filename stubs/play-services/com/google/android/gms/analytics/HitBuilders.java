/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of analytics hits as plain maps of their fields. */
public class HitBuilders {

	public static class AppViewBuilder {

		public Map<String, String> build() {
			// Empty; the Play services builder also sets the hit type.
			return new HashMap<String, String>();
		}
	}

	public static class EventBuilder {

		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
