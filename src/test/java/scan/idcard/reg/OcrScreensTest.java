/*
 * Robolectric tests that drive two activities and check what they leave in Common's static fields.
 * Buttons are found by their exact text through a depth-first walk of the window. The main looper
 * is drained after each click so that posted work runs before the assertions.
 */
package scan.idcard.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The OCR screens start, and hand their result back through Common. */
@RunWith(RobolectricTestRunner.class)
public class OcrScreensTest {

	/**
	 * Searches depth-first, checking the view before its children in index order, and returns the
	 * first match or null.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static void click(Activity screen, String text) {
		find(screen.getWindow().getDecorView(), text).performClick();
		// Runs whatever the click posted to the main looper, so the next assertion sees its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void captureThenAcceptReturnsResult() {
		Activity bidc = Robolectric.buildActivity(BIDC.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		click(bidc, Global.okText);
		assertTrue(find(bidc.getWindow().getDecorView(), Global.againText) != null);
		click(bidc, Global.okText);
		assertTrue(bidc.isFinishing());
		assertEquals(1, Common.resultCode);
		// tryAcquire succeeds only while resultLock has a free permit.
		assertTrue(Common.resultLock.tryAcquire());
	}

	@Test
	public void recognitionScreenHandsOverItsHandler() {
		Activity recognise = Robolectric.buildActivity(ARecognise.class).setup().get();
		assertTrue(Common.recogniseLock.tryAcquire());
		// Message 1 to the handler taken from Common should make the screen finish once the looper
		// is idled.
		Common.recogniseHandler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(recognise.isFinishing());
	}
}
