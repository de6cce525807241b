// Stand-in for material-dialogs' DialogAction under the name PromptDialog's callers use (the library is served only for
// android.support, which can't load here): the button of a prompt that was pressed.
package unnamed;

public enum DialogButtonType {
    POSITIVE, NEUTRAL, NEGATIVE
}
