// Replacement for the app's backend (which can't be had here), for tests and local runs.
package com.calsabex.food.stubserver;

/** The backend methods of one area of the app, on the stored data. */
final class AccountMethods {
    private AccountMethods() {
    }

    static void register(StubServer s) {
    }
}
