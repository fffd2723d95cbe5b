// Stand-in for the Facebook SDK's FacebookCallback.
package com.facebook;

public interface e_2<RESULT> {

    /** Cancelled. */
    void a();

    void a(FacebookException error);

    /** Succeeded. */
    void a(RESULT result);
}
