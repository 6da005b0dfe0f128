/*
 * Stand-in for the ads SDK's AdRequest, which no registry here serves: an empty request that its
 * Builder makes; the test device ids it is handed serve no ad and are not kept.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
