/*
 * Enum of four named states: seekBar, play, features and episodes.
 */
package com.garvolia.apps;

public enum FocusStatus {
    seekBar, play, features, episodes;
}
