/**
 * Holds one key's rectangle, its type (0 white, 1 black), its MIDI note and a pressed flag, and
 * paints the key through its canvas's shared Graphics. redrawWhite and redrawBlack each paint only
 * their own type, which lets the canvas paint whites first. A pressed key gets one highlight fill
 * whatever its type.
 */
final class PianoKey {
    int x;
    int y;
    int width;
    int height;
    boolean pressed;
    int keyType;
    int midiNote;
    
    private final ChordCanvas canvas;
    
    public PianoKey(final ChordCanvas canvas) {
        this.canvas = canvas;
        this.pressed = false;
    }
    
    public final void redrawWhite() {
        if (this.keyType == 0) {
            this.draw();
        }
    }
    
    public final void redrawBlack() {
        if (this.keyType == 1) {
            this.draw();
        }
    }
    
    private void draw() {
        ChordCanvas.graphicsOf(this.canvas).setColor(0);
        ChordCanvas.graphicsOf(this.canvas).drawRect(this.x, 0, this.width, this.height);
        if (this.pressed) {
            ChordCanvas.graphicsOf(this.canvas).setColor(65535);
        }
        else if (this.keyType == 0) {
            ChordCanvas.graphicsOf(this.canvas).setColor(16777215);
        }
        else {
            ChordCanvas.graphicsOf(this.canvas).setColor(0);
        }
        ChordCanvas.graphicsOf(this.canvas).fillRect(this.x + 1, 1, this.width - 1, this.height - 1);
    }
}
