/*
 * Callbacks for the dialog's single button and for a back press that cancels the dialog.
 */
package hu.obritor.tera.gui.common.dialog.message;

public interface MessageEventListener {

    void btnPress();

    void btnBackPress();
}
