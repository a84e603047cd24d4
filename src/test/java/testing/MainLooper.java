/*
 * Lets tests wait for work that worker threads post to Robolectric's paused main looper.
 */
package testing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class MainLooper {
	/** Runs the paused main looper, 100 ms of its clock at a time, while worker threads answer; at most 5 s. */
	public static void IdleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			// idleFor only advances the looper's clock; the real sleep gives worker threads time
			// to post.
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
