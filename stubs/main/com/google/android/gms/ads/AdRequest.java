package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request: it carries nothing, as the stand-in ads never load.
 */
public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
