/*
 * Enum of the three content kinds: live, vod and series.
 */
package com.garvolia.apps;

public enum CategoryType {
    live, vod, series;
}
