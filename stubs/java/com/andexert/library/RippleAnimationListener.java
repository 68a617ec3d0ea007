/*
 * Stand-in for the ripple library that lollipin's PIN keyboard uses (the library is not served):
 * the listener told when a ripple has run its course.
 */
package com.andexert.library;

public interface RippleAnimationListener {
    void onRippleAnimationEnd();
}
