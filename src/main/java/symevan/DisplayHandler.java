/*
 * Android Handler that shows each message's obj in the owning AudioCardReader's display TextView
 * and then defers to the base handler; obj must be a String or the cast throws.
 */
package symevan;

import android.os.Handler;
import android.os.Message;

final class DisplayHandler extends Handler {

    private AudioCardReader owner;

    DisplayHandler(AudioCardReader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        owner.display.setText((String) message.obj);
        super.handleMessage(message);
    }
}
