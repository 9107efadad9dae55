/*
 * Base holding an AlertDialog that a subclass must create before show or close is called.
 */
package hu.obritor.tera.gui.common.dialog;

import android.app.AlertDialog;

public class CustomDialog {

    protected AlertDialog dialog;

    public CustomDialog() {

    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }

}
