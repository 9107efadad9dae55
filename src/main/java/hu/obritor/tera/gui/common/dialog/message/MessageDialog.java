/*
 * One-button message dialog whose strings are given at construction. createClickEvent builds the
 * AlertDialog around a layout that reads those strings back and forwards button clicks, and stores
 * the listener that receives both button and back presses. createClickEvent must come before show,
 * close or setCancelable, because those use the dialog it creates.
 */
package hu.obritor.tera.gui.common.dialog.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import hu.obritor.tera.gui.common.dialog.CustomDialog;

public class MessageDialog extends CustomDialog {

    /**
     * Set in createClickEvent, which must run before btnPress or a cancel can reach it.
     */
    private MessageEventListener messageEvent;

    private String title;
    private String message;
    private String btnText;

/////////////////////////////////////////////////////
    public MessageDialog(String title, String message, String btnText) {
        this.title = title;
        this.message = message;
        this.btnText = btnText;
    }

/////////////////////////////////////////////////////
    public void createClickEvent(Activity activity, MessageEventListener messageEvent) {
        this.messageEvent = messageEvent;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The layout is built with this dialog so it can read the title, message and button text
        // and call btnPress.
        builder.setView(MessageDialogLayout_.build(activity, this));

        dialog = builder.create();

        // the back button is forwarded to the listener as well
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MessageDialog.this.messageEvent.btnBackPress();
            }
        });
    }

/////////////////////////////////////////////////////
    public void btnPress() {
        messageEvent.btnPress();
    }

/////////////////////////////////////////////////////
    public String getTitle() {
        return title;
    }

/////////////////////////////////////////////////////
    public String getMessage() {
        return message;
    }

/////////////////////////////////////////////////////
    public String getBtnText() {
        return btnText;
    }

/////////////////////////////////////////////////////
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}
