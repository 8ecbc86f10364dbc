// Stand-in for the PrettyDialog library, written for this project.
package libs.mjn.prettydialog;

/** Click handler of a PrettyDialog button. */
public interface PrettyDialogCallback {
    void onClick();
}
