/*
 * Empty SwipeListener that UsbCardReader registers with its UsbHandler; the owner argument is
 * ignored.
 */
package symevan;

import com.symevan.SwipeListener;

final class UsbSwipeListener implements SwipeListener {

    UsbSwipeListener(UsbCardReader owner) {
    }
}
