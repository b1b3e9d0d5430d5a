/*
 * Full-screen canvas showing one ad, its picture centred above its label, with commands to open
 * the ad or quit. Its content lives in static fields that setContent fills, so setContent must run
 * before painting, and every instance shows the same ad.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AdScreen extends Canvas implements CommandListener {

	private static String link;

	private static String label;

	private static Image image;

	private AdCallback callback;

	private Command openCommand = new Command("\u00d6ffnen", Command.OK, 1);

	private Command exitCommand = new Command("Ausgang", Command.EXIT, 2);

	public AdScreen(AdCallback callback) {
		this.callback = callback;
		addCommand(openCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public static void setContent(String link, String imageUrl, String label,
			Image image) {
		AdScreen.link = link;
		AdScreen.label = label;
		AdScreen.image = image;
	}

	protected final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The image's bottom and the text's top both anchor at the centre, so the picture sits
		// just above the label.
		g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
				| Graphics.BOTTOM);
		g.setColor(0);
		g.drawString(label, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
				| Graphics.TOP);
	}

	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd == openCommand) {
			// Passes a fixed network string with the stored link, and the label as the group.
			callback.openLinkAndExit("keyline", link, label);
		} else {
			callback.exitMidlet();
		}
	}
}
