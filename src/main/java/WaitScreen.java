/*
 * Waiting form whose constructor publishes the callback ClickTracker.run reads.
 */
import javax.microedition.lcdui.Form;

public final class WaitScreen extends Form {

	static AdCallback callback;

	public WaitScreen(AdCallback callback) {
		super("Bitte warten...");
		WaitScreen.callback = callback;
	}
}
