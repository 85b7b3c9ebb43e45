/*
 * Plain stand-in for the ad SDK, since ad services are not rebuilt: an ad, as the listener sees it.
 */
package com.google.ads;

public interface Ad {
}
