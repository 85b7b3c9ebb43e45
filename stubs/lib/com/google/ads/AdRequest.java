/*
 * Plain stand-in for the ad SDK, since ad services are not rebuilt: only the error type that
 * AdListener names.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
	}
}
