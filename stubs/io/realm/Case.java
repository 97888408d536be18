// Stand-in for Realm's string-matching mode (see Realm.java).
package io.realm;

public enum Case {
    /**
     * Only INSENSITIVE here; Realm also has SENSITIVE.
     */
    INSENSITIVE
}
