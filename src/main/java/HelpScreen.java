/*
 * Shows a fixed, read-only help text listing the chord type abbreviations and the keys, and
 * returns to the chord screen on any command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class HelpScreen extends TextBox implements CommandListener {
    private IQPianoChords owner;
    private Command exitCommand;
    
    public HelpScreen(final IQPianoChords midlet) {
        super("Hilfe", "M - Major\nm - minor\n7 - Seventh\nM7 - Major Seventh\nm7 - minor Seventh\nAu - Augmented\nDi - Diminished \nUp/Down - switch Root/Chord Type\nLeft/Right - Select Root/Type", 1000, TextField.UNEDITABLE);
        this.exitCommand = new Command("Ausgang", Command.EXIT, 1);
        this.owner = midlet;
        this.addCommand(this.exitCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Every command, not only exit, calls showCanvas, which builds a fresh chord canvas with root
     * and type back at 0.
     */
    public final void commandAction(final Command command, final Displayable screen) {
        this.owner.showCanvas();
    }
}
