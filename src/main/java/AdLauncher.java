/*
 * Shows a prompt alert and, on its command, a wait screen with a background tracker thread. It can
 * also show an ad screen, log a click to a remote script, hand a link to the platform browser and
 * close the MIDlet. showStartAlert must run first, because it stores the MIDlet that every later
 * Display and exit call uses. It also sets the static softId that each click log sends.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdLauncher implements CommandListener, AdCallback {

	private MIDlet midlet;

	public boolean enabled = true;

	static boolean ready = true;

	public static int tabIndex;

	private static int softId;

	static final String[] alertTitles = { "More apps", "Plus d'applications",
			"Mehr Apps" };

	static final String[] alertTexts = {
			"Would you like to see more apps by Keyline Apps?",
			"Voulez-vous voir d'autres applications de Keyline Apps ?",
			"M\u00f6chten Sie weitere Apps von Keyline Apps sehen?" };

	public final void showStartAlert(Object midlet, int softIdVal,
			int tabIndexVal) {
		this.midlet = (MIDlet) midlet;
		// These are fixed values: softId goes into the log query, and tabIndex 2 picks the third
		// entry of both alert arrays.
		softId = 27;
		tabIndex = 2;

		Alert alert = new Alert(alertTitles[tabIndex]);
		alert.setString(alertTexts[tabIndex]);
		alert.setTimeout(Alert.FOREVER);
		alert.setCommandListener(this);
		Display.getDisplay(this.midlet).setCurrent(alert);
	}

	public final void showAdScreen(String link, String imageUrl, String label,
			Image image) {
		AdScreen screen = new AdScreen(this);
		AdScreen.setContent(link, imageUrl, label, image);
		Display.getDisplay(this.midlet).setCurrent(screen);
	}

	public final void openLinkAndExit(String network, String rawUrl,
			String group) {
		// The MIDlet is destroyed after this try whether logging or the platform request succeeds
		// or throws; link and group are URL-encoded, while network is appended as given.
		try {
			new ClickTracker()
					.sendRequest(
							"http://www.keyline.example/ads/log.php",
							new StringBuffer()
									.append("?soft_id=")
									.append(softId)
									.append("&network=")
									.append(network)
									.append("&link=")
									.append(UrlEncoder.encode(rawUrl))
									.append("&text=")
									.append(UrlEncoder.encode(group))
									.toString());
			System.out
					.println(new StringBuffer().append("PLATFORM REQUEST:")
							.append(rawUrl).toString());
			midlet.platformRequest(rawUrl);
		} catch (Exception e) {
			System.out.println("Error launching browser");
		}
		exitMidlet();
	}

	public final void exitMidlet() {
		midlet.notifyDestroyed();
	}

	public final void commandAction(Command cmd, Displayable disp) {

		Display.getDisplay(this.midlet).setCurrent(new WaitScreen(this));

		(new Thread(new ClickTracker())).start();
	}
}
