/*
 * Draws a two-octave piano keyboard and two selector rows, seven chord roots and seven chord
 * types, and lights the keys of the chosen chord. initLayout must run first, because it measures
 * the screen and sets the key sizes that drawKeyboard uses. Each key press updates the root or
 * type index, wraps it into 0 to 6, and calls drawKeyboard. drawKeyboard rebuilds all 24 PianoKey
 * objects, repaints the selectors, then marks the chord's keys pressed and repaints them. Keys
 * paint themselves through graphicsOf, sharing this canvas's off-screen Graphics.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;

public final class ChordCanvas extends GameCanvas implements CommandListener
{
    private IQPianoChords midlet;
    private Display display;
    private Graphics graphics;
    private int leftMargin;
    private int keyboardWidth;
    private int screenHeight;
    private int screenWidth;
    private int halfHeight;
    private int whiteKeyWidth;
    private int blackKeyHeight;
    private int blackKeyWidth;
    private int noteSpacing;
    private int totalSpacing;
    private int keyCount;
    private int rootIndex;
    private int typeIndex;
    /**
     * True when Left and Right change the root row; false when they change the chord type row.
     */
    private boolean rootSelected;
    private Vector typeLabels;
    private Vector rootLabels;
    private Vector keys;
    private Font normalFont;
    private Font selectedFont;
    private int fontHeight;
    /**
     * Holds the next MIDI note number to assign; drawKeyboard resets it to 60, so the keys get
     * notes 60 to 83.
     */
    private int keyCounter;
    private Command exitCommand;
    private Command aboutCommand;
    private Command helpCommand;
    
    public ChordCanvas(final IQPianoChords midlet, final Display display) {
        // Passing false keeps key events flowing to keyPressed instead of suppressing them.
        super(false);
        this.leftMargin = 50;
        this.keyboardWidth = 300;
        this.noteSpacing = 2;
        // Fourteen white keys span the keyboard, seven letter names over two octaves; initLayout
        // divides the width by this count.
        this.totalSpacing = 7 * this.noteSpacing;
        this.keyCount = 24;
        this.rootIndex = 0;
        this.typeIndex = 0;
        this.rootSelected = false;
        this.typeLabels = new Vector();
        this.rootLabels = new Vector();
        this.keys = new Vector();
        this.normalFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.selectedFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        this.fontHeight = this.normalFont.getHeight();
        this.keyCounter = 60;
        this.exitCommand = new Command("Ausgang", Command.EXIT, 1);
        this.aboutCommand = new Command("\u00dcber", Command.ITEM, 2);
        this.helpCommand = new Command("Hilfe", Command.ITEM, 3);
        this.midlet = midlet;
        this.display = display;
        this.addCommand(this.exitCommand);
        this.addCommand(this.aboutCommand);
        this.addCommand(this.helpCommand);
        this.setCommandListener(this);
        this.typeLabels.addElement("M");
        this.typeLabels.addElement("m");
        this.typeLabels.addElement("7");
        this.typeLabels.addElement("M7");
        this.typeLabels.addElement("m7");
        this.typeLabels.addElement("Au");
        this.typeLabels.addElement("Di");
        this.rootLabels.addElement("C");
        this.rootLabels.addElement("D");
        this.rootLabels.addElement("E");
        this.rootLabels.addElement("F");
        this.rootLabels.addElement("G");
        this.rootLabels.addElement("A");
        this.rootLabels.addElement("B");
        this.graphics = this.getGraphics();
    }
    
    protected final void keyPressed(final int key) {
        System.out.println("Key pressed");
        // getGameAction returns UP, DOWN and the other actions, and shifting 1 by that value gives
        // the matching GameCanvas *_PRESSED bit.
        int keyState = 1 << this.getGameAction(key);
        // Up and Down both toggle which row Left and Right move.
        if ((keyState & UP_PRESSED) != 0x0 || (keyState & DOWN_PRESSED) != 0x0) {
            this.rootSelected = !this.rootSelected;
        }
        if ((keyState & LEFT_PRESSED) != 0x0) {
            if (this.rootSelected) {
                --this.rootIndex;
            }
            else {
                --this.typeIndex;
            }
        }
        else if ((keyState & RIGHT_PRESSED) != 0x0) {
            if (this.rootSelected) {
                ++this.rootIndex;
            }
            else {
                ++this.typeIndex;
            }
        }
        // Plays one 200 ms tone at volume 100 for each key that drawKeyboard marked pressed, from
        // the lowest note up; the first failure skips the remaining tones.
        if ((keyState & FIRE_PRESSED) != 0x0) {
            try {
                for (int index = 0; index < this.keyCount; ++index) {
                    if (((PianoKey)this.keys.elementAt(index)).pressed) {
                        Manager.playTone(((PianoKey)this.keys.elementAt(index)).midiNote, 200, 100);
                    }
                }
            }
            catch (Exception e) {
                System.out.println("cannot play tones");
            }
        }
        // Both indices wrap into 0 to 6 after the step, so Left on 0 gives 6 and Right on 6 gives
        // 0.
        if (this.rootIndex > 6) {
            this.rootIndex = 0;
        }
        if (this.rootIndex < 0) {
            this.rootIndex = 6;
        }
        if (this.typeIndex > 6) {
            this.typeIndex = 0;
        }
        if (this.typeIndex < 0) {
            this.typeIndex = 6;
        }
        this.drawKeyboard();
    }
    
    public final void initLayout() {
        this.display.setCurrent(this);
        this.screenHeight = this.getHeight();
        this.screenWidth = this.getWidth();
        this.graphics.setColor(16777088);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Key sizes come from the screen. With a 240 by 320 screen, white keys are 240 / 14 = 17
        // wide and 160 tall, and black keys are 2 * 17 / 3 = 11 wide and 2 * 160 / 3 = 106 tall.
        this.whiteKeyWidth = this.screenWidth / this.totalSpacing;
        this.halfHeight = this.screenHeight / 2;
        this.blackKeyWidth = 2 * this.whiteKeyWidth / 3;
        this.blackKeyHeight = 2 * this.halfHeight / 3;
        this.drawKeyboard();
    }
    
    private void drawKeyboard() {
        int whiteKeyX = 0;
        boolean skipBlack = false;
        this.keys.removeAllElements();
        this.keyCounter = 60;
        for (int index = 0; index < this.keyCount; ++index) {
            // Forcing a white key at indices 5, 12 and 17 puts two whites side by side with no
            // black between them. As a result indices 0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21
            // and 23 are white, and the other ten are black.
            if (index == 5 || index == 12 || index == 17) {
                skipBlack = false;
            }
            final PianoKey key = new PianoKey(this);
            // skipBlack is false when this branch is entered, so keyType is 0 here and 1 in the
            // else branch. After each white key the next key is black unless it is forced white.
            if (!skipBlack) {
                key.height = this.halfHeight;
                key.width = this.whiteKeyWidth;
                key.x = whiteKeyX;
                key.y = 0;
                key.keyType = (skipBlack ? 1 : 0);
                skipBlack = true;
                whiteKeyX += this.whiteKeyWidth;
            }
            else {
                key.height = this.blackKeyHeight;
                key.width = this.blackKeyWidth;
                // A black key is centred on the edge after the last white key placed.
                key.x = whiteKeyX - this.blackKeyWidth / 2;
                key.y = 0;
                key.keyType = (skipBlack ? 1 : 0);
                skipBlack = false;
            }
            key.midiNote = this.keyCounter;
            ++this.keyCounter;
            this.keys.addElement(key);
        }
        // Root labels sit on a baseline three font heights above the bottom and type labels one
        // height above it. The strip from one height above the root row down to the bottom is
        // cleared first.
        final int selectorY1 = this.screenHeight - 3 * this.fontHeight;
        final int selectorY2 = this.screenHeight - 1 * this.fontHeight;
        this.graphics.setColor(16777088);
        this.graphics.fillRect(0, selectorY1 - this.fontHeight, this.screenWidth, this.screenHeight - selectorY1 + this.fontHeight);
        this.graphics.setColor(16767449);
        // The rounded highlight behind the active row shows which row Left and Right will change.
        if (this.rootSelected) {
            this.graphics.fillRoundRect(0, selectorY1 - this.fontHeight, this.screenWidth, selectorY2 - selectorY1 - this.fontHeight / 2, this.fontHeight, this.fontHeight);
        }
        else {
            this.graphics.fillRoundRect(0, selectorY2 - this.fontHeight, this.screenWidth, this.screenHeight - selectorY2 + this.fontHeight / 2, this.fontHeight, this.fontHeight);
        }
        // Labels start at one eighth of the width and step by one eighth, so the seven columns end
        // at seven eighths.
        int selectorX = this.screenWidth / 8;
        final int selectionWidth = this.screenWidth / 8;
        for (int index2 = 0; index2 < 7; ++index2) {
            if (this.rootIndex == index2) {
                this.graphics.setFont(this.selectedFont);
            }
            else {
                this.graphics.setFont(this.normalFont);
            }
            this.graphics.setColor(0);
            this.graphics.drawString(this.rootLabels.elementAt(index2).toString(), selectorX, selectorY1, Graphics.BASELINE | Graphics.HCENTER);
            if (this.typeIndex == index2) {
                this.graphics.setFont(this.selectedFont);
            }
            else {
                this.graphics.setFont(this.normalFont);
            }
            this.graphics.setColor(0);
            this.graphics.drawString(this.typeLabels.elementAt(index2).toString(), selectorX, selectorY2, Graphics.BASELINE | Graphics.LEFT);
            selectorX += selectionWidth;
        }
        this.flushGraphics();
        this.refreshKeys();
        int stepRoot = 0;
        // This is the semitone offset of the root from the lowest key: C 0, D 2, E 4, F 5, G 7, A
        // 9, B 11.
        switch (this.rootIndex) {
            case 0: {
                stepRoot = 0;
                break;
            }
            case 1: {
                stepRoot = 2;
                break;
            }
            case 2: {
                stepRoot = 4;
                break;
            }
            case 3: {
                stepRoot = 5;
                break;
            }
            case 4: {
                stepRoot = 7;
                break;
            }
            case 5: {
                stepRoot = 9;
                break;
            }
            case 6: {
                stepRoot = 11;
                break;
            }
        }
        for (int index3 = 0; index3 < this.keyCount; ++index3) {
            ((PianoKey)this.keys.elementAt(index3)).pressed = false;
        }
        int interval1 = 0;
        int interval2 = 0;
        int interval3 = 0;
        // These are the semitone steps between chord tones; interval3 stays 0 for the three-note
        // chords M, m, Au and Di.
        if (this.typeIndex == 0) {
            interval1 = 4;
            interval2 = 3;
        }
        if (this.typeIndex == 1) {
            interval1 = 3;
            interval2 = 4;
        }
        if (this.typeIndex == 2) {
            interval1 = 4;
            interval2 = 3;
            interval3 = 3;
        }
        if (this.typeIndex == 3) {
            interval1 = 4;
            interval2 = 3;
            interval3 = 4;
        }
        if (this.typeIndex == 4) {
            interval1 = 3;
            interval2 = 4;
            interval3 = 3;
        }
        if (this.typeIndex == 5) {
            interval1 = 4;
            interval2 = 4;
        }
        if (this.typeIndex == 6) {
            interval1 = 3;
            interval2 = 3;
        }
        // Lights the root, then each higher tone, repainting after each one. For G7 (rootIndex 4,
        // typeIndex 2) the keys are 7, 11, 14 and 17, which are MIDI notes 67, 71, 74 and 77. The
        // highest index reached is 22, for B M7, which stays below 24.
        pauseBriefly();
        ((PianoKey)this.keys.elementAt(stepRoot)).pressed = true;
        this.refreshKeys();
        pauseBriefly();
        ((PianoKey)this.keys.elementAt(stepRoot + interval1)).pressed = true;
        this.refreshKeys();
        pauseBriefly();
        ((PianoKey)this.keys.elementAt(stepRoot + interval1 + interval2)).pressed = true;
        this.refreshKeys();
        if (interval3 != 0) {
            pauseBriefly();
            ((PianoKey)this.keys.elementAt(stepRoot + interval1 + interval2 + interval3)).pressed = true;
            this.refreshKeys();
        }
        pauseBriefly();
        this.refreshKeys();
    }
    
    private static void pauseBriefly() {
        try {
            Thread.sleep(0L);
        }
        catch (Exception e) {
            System.out.println("Cannot wait!");
        }
    }
    
    /**
     * White keys are painted before black ones so each black key is drawn over the whites it
     * overlaps.
     */
    private void refreshKeys() {
        for (int index = 0; index < this.keyCount; ++index) {
            ((PianoKey)this.keys.elementAt(index)).redrawWhite();
        }
        for (int index2 = 0; index2 < this.keyCount; ++index2) {
            ((PianoKey)this.keys.elementAt(index2)).redrawBlack();
        }
        this.flushGraphics();
    }
    
    /**
     * Exit shows the closing prompt instead of ending at once; each command hands control to the
     * MIDlet, which builds the next screen.
     */
    public final void commandAction(final Command command, final Displayable screen) {
        if (command == this.exitCommand) {
            this.midlet.showExitAd();
        }
        else if (command == this.helpCommand) {
            this.midlet.showHelpScreen();
        }
        else if (command == this.aboutCommand) {
            this.midlet.showAboutScreen();
        }
    }
    
    /**
     * Gives PianoKey the canvas's off-screen Graphics, so keys draw into the same buffer that
     * flushGraphics copies to the screen.
     */
    static Graphics graphicsOf(final ChordCanvas c) {
        return c.graphics;
    }
}
