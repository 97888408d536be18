// Stand-in for Realm's configuration (see Realm.java): only the name selects the store.
package io.realm;

public final class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static final class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Ignored here; Realm itself compares this version with the stored schema to decide on a
         * migration.
         */
        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
