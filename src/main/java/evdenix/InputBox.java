/*
 * Subclasses give a title and onInput. BrowserCanvas.showInput puts a box on the display, and
 * commandAction returns the display to the canvas before passing the text on.
 */
package evdenix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.BrowserCanvas;

//
// class InputBox
//
// A line of text typed in the phone's own text box; OK hands it on, both commands go back to
// the canvas
//
public abstract class InputBox extends TextBox implements CommandListener {
    public InputBox(String title) {
        // Starts empty and takes up to 512 characters of any kind.
        super(title, "", 512, TextField.ANY);
        addCommand(new Command("OK", Command.OK, 1));
        addCommand(new Command("Отмена", Command.CANCEL, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable screen) {
        // The canvas goes back first, so whatever onInput shows lands on a canvas already
        // displayed; cancel does only this.
        BrowserCanvas.getInstance().setInputMode(false);
        if (cmd.getCommandType() == Command.OK)
            onInput(getString());
    }

    public final void setText(String text) {
        setString(text);
    }

    // Takes the text typed
    protected abstract void onInput(String text);
}
