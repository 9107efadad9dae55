/*
 * View for a MessageDialog that, once its child views exist, copies the dialog's title, message
 * and button text into them and sends OK clicks to the dialog's btnPress.
 */
package hu.obritor.tera.gui.common.dialog.message;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_message)
public class MessageDialogLayout extends LinearLayout {

    private final MessageDialog dialog;

    @ViewById
    TextView title;

    @ViewById
    TextView message;

    @ViewById
    Button btnOk;

/////////////////////////////////////////////////////
    public MessageDialogLayout(Context context, MessageDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

/////////////////////////////////////////////////////
    @AfterViews
    void onViewsCreated() {
        title.setText(dialog.getTitle());
        message.setText(dialog.getMessage());
        btnOk.setText(dialog.getBtnText());

        // Clicking OK does not dismiss the dialog by itself; closing is left to the listener, as
        // in the GPS prompt, which calls close.
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.btnPress();
            }
        });
    }



}
