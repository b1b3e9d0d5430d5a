/*
 * Callbacks the ad loader and ad screen use to show, open or quit.
 */
import javax.microedition.lcdui.Image;

public interface AdCallback {

	void showAdScreen(String link, String imageUrl, String label, Image image);

	void openLinkAndExit(String network, String rawUrl, String group);

	void exitMidlet();
}
