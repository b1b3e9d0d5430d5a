/*
 * Runs an about screen on its own thread. startSplash measures the screen and starts run, which
 * repaints centred title lines every 100 ms and polls the key states. The first nonzero key state
 * sends the MIDlet back to the chord canvas, ends the loop and drops its references. The size and
 * font fields are static, so all instances share them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas extends GameCanvas implements Runnable {
    private boolean running;
    private Graphics graphics;
    private static Font titleFont;
    private int lineHeight;
    private int textY;
    private static int screenWidth;
    private static int screenHeight;
    private static int centerX;
    private static int anchor;
    private IQPianoChords midlet;
    private int keyState;
    
    public SplashCanvas(final IQPianoChords midlet) {
        // Passing true suppresses key events, so keys are seen only through getKeyStates in run.
        super(true);
        this.running = false;
        this.keyState = this.getKeyStates();
        this.midlet = midlet;
        // The font is set in each constructor because run sets the shared font to null when it
        // ends.
        SplashCanvas.titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    public final void startSplash() {
        this.running = true;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.lineHeight = SplashCanvas.titleFont.getHeight();
        SplashCanvas.screenWidth = this.getWidth();
        SplashCanvas.screenHeight = this.getHeight();
        SplashCanvas.centerX = SplashCanvas.screenWidth / 2;
        SplashCanvas.anchor = Graphics.BASELINE | Graphics.HCENTER;
        new Thread(this).start();
    }
    
    public final void run() {
        while (this.running) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, SplashCanvas.screenWidth, SplashCanvas.screenHeight);
            this.graphics.setColor(65535);
            this.graphics.setFont(SplashCanvas.titleFont);
            // Centres a six-line block and puts the first baseline one line down. With a 320-pixel
            // screen and 20-pixel lines, the baselines fall at 120, 140, 160, 180 and 200.
            this.textY = (SplashCanvas.screenHeight - this.lineHeight * 6) / 2 + this.lineHeight;
            this.graphics.drawString("IQ Piano Chords", SplashCanvas.centerX, this.textY, SplashCanvas.anchor);
            this.textY += this.lineHeight;
            this.graphics.drawString("2.0", SplashCanvas.centerX, this.textY, SplashCanvas.anchor);
            this.textY += this.lineHeight;
            this.graphics.drawString("German", SplashCanvas.centerX, this.textY, SplashCanvas.anchor);
            this.textY += this.lineHeight;
            this.graphics.drawString("Keyline Apps", SplashCanvas.centerX, this.textY, SplashCanvas.anchor);
            this.textY += this.lineHeight;
            this.graphics.drawString("www.keyline.example", SplashCanvas.centerX, this.textY, SplashCanvas.anchor);
            this.flushGraphics();
            this.keyState = this.getKeyStates();
            // After a key, one more sleep runs before the loop sees running as false and ends.
            if (this.keyState != 0) {
                this.midlet.showCanvas();
                this.running = false;
                this.midlet = null;
                this.graphics = null;
                SplashCanvas.titleFont = null;
            }
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
