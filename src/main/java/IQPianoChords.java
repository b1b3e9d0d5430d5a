import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class IQPianoChords extends MIDlet {
	private Display display;

	/**
	 * Fields share their class names, so inside this class a name such as ChordCanvas refers to
	 * the field, not the type.
	 */
	private ChordCanvas ChordCanvas;

	private SplashCanvas SplashCanvas;

	private HelpScreen HelpScreen;
	
	private AdLauncher AdLauncher;

	// Java™ MIDlet methods
	public void startApp() {
		// get the display
		display = Display.getDisplay(this);
		// show the chord canvas
		showCanvas();
	}

	public void pauseApp() {
		// nop
	}

	public void destroyApp(boolean unconditional) {
		// nop
	}

	public void exit() {
		display = null;

		ChordCanvas = null;

		// destroy Midlet
		notifyDestroyed();
		destroyApp(false);
	}

	// releases the screens before another one is shown
	public void doCleanup() {
		ChordCanvas = null;
		SplashCanvas = null;
		HelpScreen = null;
	}

	// puts a new chord canvas on the Display
	public void showCanvas() {
		ChordCanvas = new ChordCanvas(this, display);
		display.setCurrent(ChordCanvas);
		ChordCanvas.initLayout();
	}
	
	public void showExitAd() {
		doCleanup();
		AdLauncher = new AdLauncher();
		AdLauncher.showStartAlert(this, 27, 2);
	}

	// puts the Splash Screen to the Display using the safe doCleanup() method
	public void showAboutScreen() {
		doCleanup();

		SplashCanvas = new SplashCanvas(this);
		display.setCurrent(SplashCanvas);
		SplashCanvas.startSplash();
	}

	// puts the HelpScreen to the Display using the safe doCleanup() method
	public void showHelpScreen() {
		doCleanup();

		HelpScreen = new HelpScreen(this);
		display.setCurrent(HelpScreen);
	}


}
