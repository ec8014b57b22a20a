package com.home.lib.item;

/**
 * Stand-in for the maker's ad library (com.home.lib), which is not served: the ad settings the
 * maker's server hands out. Both ids are kept as stored, with "hu" where the real id has "/".
 */
public class ItemAdm {
    /**
     * Banner ad unit.
     */
    public String bn;
    /**
     * Interstitial ("full") ad unit.
     */
    public String fu;
}
