// Stand-in for Firebase Remote Config's settings (c) and their builder (c.a_2).
package com.google.firebase.remoteconfig;

public class c {

    private final boolean developerMode;

    private c(boolean developerMode) {
        this.developerMode = developerMode;
    }

    public boolean a() {
        return developerMode;
    }

    public static class a_2 {
        private boolean developerMode;

        public a_2 a(boolean developerMode) {
            this.developerMode = developerMode;
            return this;
        }

        public c a() {
            return new c(developerMode);
        }
    }
}
