/*
 * Completes the address typed in the box and starts loading it through PageLoader, with null as
 * the second argument.
 */
package evdenix;

//
// class AddressInput
//
// Loads the address typed; "http://" is added where no scheme is given
//
final public class AddressInput extends InputBox {
    public AddressInput() {
        super("Адрес");
    }

    protected final void onInput(String text) {
        // Any text holding "://" is taken as already complete.
        if (text.indexOf("://") == -1)
            text = "http://" + text;
        new unnamed.PageLoader().load(text, null);
    }
}
