/*
 * Drives the MIDlet in MicroEmulator's headless mode, feeding key codes and command choices to its
 * display and judging what it shows by class name, painted pixels or drawn text. Each test acts,
 * then polls with await until the expected state appears or about five seconds pass. The exit
 * tests route HTTP through a local port as proxy, served by the AdServer program when an ad is
 * wanted, and ToneCounter counts tones.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** The jobs of IQ Piano Chords, each through the MIDlet as MicroEmulator runs it headless. */
public class IQPianoChordsTest {

	/**
	 * Raw key codes that press hands to the display's keyPressed and keyReleased.
	 */
	private static final int UP = -1, DOWN = -2, RIGHT = -4, LEFT = -3, FIRE = -5;

	@Before
	public void start() {
		// Launches the MIDlet by class name in the headless emulator before every test.
		Headless.main(new String[] { "IQPianoChords" });
	}

	@Test
	public void startShowsCMajor() throws Exception {
		await("ChordCanvas", this::current);
		await("0 4 7", this::litKeys);
	}

	@Test
	public void keysChooseTheChord() throws Exception {
		press(RIGHT, DOWN, RIGHT);
		await("2 5 9", this::litKeys);
		press(UP, RIGHT);
		await("2 6 9 12", this::litKeys);
		// Reads the current canvas's private keys vector by reflection; it must hold 24 entries,
		// as many keys as litKeys samples.
		java.lang.reflect.Field keys = display().getCurrent().getClass().getDeclaredField("keys");
		keys.setAccessible(true);
		assertEquals(24, ((java.util.Vector<?>) keys.get(display().getCurrent())).size());
	}

	@Test
	public void rootAndTypeWrapAtBothEnds() throws Exception {
		press(LEFT);
		await("0 3 6", this::litKeys);
		press(RIGHT, DOWN, LEFT);
		await("11 15 18", this::litKeys);
		// After 11 15 18 one right press is back at the starting 0 4 7.
		press(RIGHT);
		await("0 4 7", this::litKeys);
	}

	@Test
	public void firePlaysOneTonePerLitKey() throws Exception {
		int before = ToneCounter.tones.get();
		press(FIRE);
		// C major lights three keys, so three tones are expected.
		await(before + 3, ToneCounter.tones::get);
		// Waiting 300 ms more and checking again makes tones beyond the three fail the test too.
		Thread.sleep(300);
		assertEquals(before + 3, ToneCounter.tones.get());
	}

	@Test
	public void helpShowsTextAndGoesBack() throws Exception {
		command("Hilfe");
		await("HelpScreen", this::current);
		assertTrue(((TextBox) display().getCurrent()).getString().contains("Au - Augmented"));
		command("Ausgang");
		await("ChordCanvas", this::current);
	}

	@Test
	public void aboutShowsSplashUntilAKey() throws Exception {
		command("\u00dcber");
		await("SplashCanvas", this::current);
		// Black at the top-left pixel and cyan somewhere are taken as the splash having been
		// painted.
		await(true, () -> {
			int[] pixels = pixels();
			return pixels[0] == 0 && java.util.Arrays.stream(pixels).anyMatch(p -> p == 0x00FFFF);
		});
		press(FIRE);
		await("ChordCanvas", this::current);
	}

	@Test
	public void exitShowsTheAdAndLogsItsClick() throws Exception {
		int port = freePort();
		// Runs the AdServer source file with this JVM's java, passing port, ad link and label.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java",
				"" + port, "http://shop.example/app?id=7&lang=de", "Mehr Akkorde").start();
		try (BufferedReader log = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8))) {
			// The server prints this line once it listens, so reading it blocks until requests can
			// reach it.
			log.readLine();
			// HTTP from this JVM now goes through the local server as proxy, so the ad request for
			// the named host is answered there.
			proxyTo(port);
			command("Ausgang");
			await("Alert", this::current);
			command("OK");
			await("AdScreen", this::current);
			await("Mehr Akkorde", this::drawnText);
			command("\u00d6ffnen");
			// The server prints each decoded query parameter of the logged click on its own line,
			// in the order sent.
			assertEquals("soft_id=27", log.readLine());
			assertEquals("network=keyline", log.readLine());
			assertEquals("link=http://shop.example/app?id=7&lang=de", log.readLine());
			assertEquals("text=Mehr Akkorde", log.readLine());
			awaitEnded();
		} finally {
			// Kills the subprocess even when an assertion fails, so it does not outlive the test.
			server.destroy();
		}
	}

	@Test
	public void exitEndsAfterTheWaitWithoutAdServer() throws Exception {
		// Nothing listens on this proxy port, so the ad request fails and the MIDlet must still
		// end.
		proxyTo(freePort());
		command("Ausgang");
		await("Alert", this::current);
		command("OK");
		awaitEnded();
	}

	@Test
	public void urlEncoderKeepsOnlyUnreservedCharacters() throws Exception {
		// Space, & and ? become %20, %26 and %3F, -_.~ stay, and ü becomes its UTF-8 bytes C3 BC.
		assertEquals("a%20b%26c%3Fd-_.~%C3%BC", UrlEncoder.encode("a b&c?d-_.~\u00fc"));
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Simple class name of the shown displayable, compared with names such as ChordCanvas or
	 * Alert.
	 */
	private String current() {
		return display().getCurrent().getClass().getSimpleName();
	}

	private void awaitEnded() throws Exception {
		// The MIDlet counts as ended once the emulator's current MIDlet is its Launcher.
		await("Launcher", () -> MIDletBridge.getCurrentMIDlet().getClass().getSimpleName());
	}

	/** Clicks the keys, each held for a tenth of a second as a user's click holds it. */
	private static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			display().keyPressed(key);
			Thread.sleep(100);
			display().keyReleased(key);
		}
	}

	private static void command(String label) {
		// Finds the command by label on the current screen and fires it as a user's choice would;
		// an unknown label fails the test.
		for (Object ui : display().getCurrentUI().getCommandsUI()) {
			if (((CommandUI) ui).getCommand().getLabel().equals(label)) {
				display().commandAction(((CommandUI) ui).getCommand(), display().getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket closes on return so another process
		// can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void proxyTo(int port) {
		// These are JVM-wide system properties, so later HTTP connections in this JVM use the
		// proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	private static void await(Object expected, Callable<Object> actual) throws Exception {
		// Up to 100 polls 50 ms apart, about five seconds; the final assert then reports the last
		// value when it never matched.
		for (int i = 0; i < 100 && !expected.equals(actual.call()); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, actual.call());
	}

	private static int[] pixels() {
		int width = display().getCurrent().getWidth(), height = display().getCurrent().getHeight();
		// Paints the current screen into an offscreen image of the same size and reads its pixels
		// row by row.
		Image image = Image.createImage(width, height);
		display().paint(image.getGraphics());
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// Dropping alpha lets pixels compare with plain RGB values such as 0x00FFFF.
			pixels[i] &= 0xFFFFFF;
		}
		return pixels;
	}

	/** The 24 keys lit in cyan, counted from the low C. */
	private String litKeys() {
		int[] pixels = pixels();
		// Two octaves hold 14 white keys, so each is width/14 wide, and sampling stays in the top
		// half, height/2 tall.
		int width = display().getCurrent().getWidth(), whiteWidth = width / 14, keyHeight = display().getCurrent().getHeight() / 2;
		StringBuilder lit = new StringBuilder();
		for (int key = 0, white = 0; key < 24; key++) {
			// Black-key pattern of one octave from C; key % 12 finds the place, so key 13 is black
			// like key 1.
			boolean black = "010100101010".charAt(key % 12) == '1';
			// Blacks are sampled on the edge between two whites, whites in their middle: with
			// width 140, key 0 is at x 5, key 1 at 10, key 2 at 15.
			int x = black ? white * whiteWidth : white++ * whiteWidth + whiteWidth / 2;
			// Blacks at a third of the half's height, whites two pixels above its bottom.
			int y = black ? keyHeight / 3 : keyHeight - 2;
			if (pixels[y * width + x] == 0x00FFFF) {
				lit.append(lit.length() == 0 ? "" : " ").append(key);
			}
		}
		return lit.toString();
	}

	private String drawnText() {
		StringBuilder text = new StringBuilder();
		// A Graphics that draws nothing and only records drawString text, so the result is the
		// text the screen paints, in order.
		display().paint(new Graphics() {
			public void setColor(int rgb) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}

			public void drawString(String string, int x, int y, int anchor) {
				text.append(string);
			}
		});
		return text.toString();
	}
}
