/*
 * A plain field holder filled by Gson through its no-argument constructor, so a key missing from
 * the JSON keeps its default value; availableTags therefore starts as an empty array, not null.
 */
package com.rennetec.network.doubleduck;

/**
 * DoubleDuckAd's settings, read with Gson from the network's JSON object under these names.
 */
public class DfpConfig {
    /** Ad unit id prefix, to which the tag is appended. */
    public String publisherId;
    public String clientId;
    public String fallbackTag;
    /** True takes tags from TagRotator, false asks the server. */
    public boolean localBid;
    public String[] availableTags = new String[0];
    public int startFromTagPosition;
    public boolean upgradeEnabled;
    public boolean downgradeEnabled;
    public boolean coppaEnabled;
}
