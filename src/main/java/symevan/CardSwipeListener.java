/*
 * Empty SwipeListener that AudioCardReader registers with its SwipeHandler; the owner argument is
 * ignored.
 */
package symevan;

import com.symevan.SwipeListener;

final class CardSwipeListener implements SwipeListener {

    CardSwipeListener(AudioCardReader owner) {}
}
