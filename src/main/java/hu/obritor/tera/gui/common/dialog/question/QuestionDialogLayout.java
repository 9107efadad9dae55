/*
 * Linear layout view of the question dialog: once its title, question and two button fields are
 * bound, onViewsCreated copies the QuestionDialog texts into them and routes each button click
 * back to that dialog.
 */
package hu.obritor.tera.gui.common.dialog.question;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuestionDialogLayout extends LinearLayout {
	TextView title, question;
	Button btnLeft, btnRight;

	private final QuestionDialog dialog;

	public QuestionDialogLayout(Context context, final QuestionDialog dialog) {
		super(context);
		this.dialog = dialog;
	}

	/**
	 * Runs only after the four view fields are assigned; before then they are null.
	 */
	void onViewsCreated() {
		title.setText(dialog.getTitle());
		question.setText(dialog.getQuestion());

		btnLeft.setText(dialog.getBtnLeftText());
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.btnLeftPress();
			}
		});

		btnRight.setText(dialog.getBtnRightText());
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.btnRightPress();
			}
		});
	}
}
