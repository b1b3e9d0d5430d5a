/*
 * Fetches an ad over HTTP and hands it to the callback that WaitScreen stored, so a WaitScreen
 * must be built before run starts. sendRequest reads a whole response as UTF-8 text, and run
 * splits that text at its first two newlines.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

public final class ClickTracker implements Runnable {

	public final String sendRequest(String url, String query)
			throws IOException {
		InputStream in = Connector.openInputStream(url + query);
		try {
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				answer.write(b);
			}
			// Decoding after every byte is collected keeps multi-byte characters whole.
			return new String(answer.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	// loads the ad (link, image address and label, one a line) and hands it
	// to the waiting screen's callback
	public final void run() {
		AdCallback callback = WaitScreen.callback;
		try {
			String ad = sendRequest("http://www.keyline.example/ads/ad.php", "");
			// With fewer than two newlines a substring call throws, and like any network or image
			// failure that ends in exitMidlet.
			int first = ad.indexOf('\n');
			int second = ad.indexOf('\n', first + 1);
			String imageUrl = ad.substring(first + 1, second).trim();
			InputStream in = Connector.openInputStream(imageUrl);
			Image image;
			try {
				image = Image.createImage(in);
			} finally {
				in.close();
			}
			callback.showAdScreen(ad.substring(0, first).trim(), imageUrl, ad
					.substring(second + 1).trim(), image);
		} catch (Exception e) {
			callback.exitMidlet();
		}
	}
}
