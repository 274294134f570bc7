// Stand-in for Audience Network's Ad (an ad service, not rebuilt): what a listener's callbacks name.
package com.facebook.ads;

/**
 * Declares no methods in this stub, unlike the SDK's Ad, which declares getPlacementId and
 * destroy.
 */
public interface Ad {
}
