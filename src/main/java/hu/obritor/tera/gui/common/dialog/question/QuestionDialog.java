/*
 * Holds the title, question and two button captions for a two-choice alert, builds the alert
 * around a QuestionDialogLayout_ view, and forwards that view's button presses and the alert's
 * cancel to one QuestionEventListener. createClickEvent has to run before any press or
 * setCancelable call, because it stores the listener and creates the dialog those methods use.
 */
package hu.obritor.tera.gui.common.dialog.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import hu.obritor.tera.gui.common.dialog.CustomDialog;

public class QuestionDialog extends CustomDialog {
	private final String title, question, btnLeftText, btnRightText;
	private QuestionEventListener questionEvent;

	public QuestionDialog(String title, String question, String btnLeftText, String btnRightText) {
		super();
		this.title = title;
		this.question = question;
		this.btnLeftText = btnLeftText;
		this.btnRightText = btnRightText;
	}

	/**
	 * The listener is stored before the view is built, since the view's buttons later call back
	 * into btnLeftPress and btnRightPress.
	 */
	public void createClickEvent(Activity activity, final QuestionEventListener questionEvent) {
		this.questionEvent = questionEvent;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(QuestionDialogLayout_.build(activity,this));
		dialog = builder.create();
		// Cancelling the dialog, for example with the back key, is reported as btnBackPress rather
		// than as either button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				questionEvent.btnBackPress();
			}
		});
	}

	public void btnLeftPress() {
		questionEvent.btnLeftPress();
	}

	public void btnRightPress() {
		questionEvent.btnRightPress();
	}

	public String getTitle() {
		return title;
	}

	public String getQuestion() {
		return question;
	}

	public String getBtnLeftText() {
		return btnLeftText;
	}

	public String getBtnRightText() {
		return btnRightText;
	}

	public void setCancelable(boolean value) {
		dialog.setCancelable(value);
	}

}
