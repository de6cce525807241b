// Stand-in for material-dialogs' DialogAction (served only for android.support, which can't load here): the button of a
// MaterialDialog that was pressed.
package unnamed;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
