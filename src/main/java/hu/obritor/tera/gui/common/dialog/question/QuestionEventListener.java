/*
 * Callbacks a QuestionDialog fires for its left button, right button and cancel.
 */
package hu.obritor.tera.gui.common.dialog.question;

public interface QuestionEventListener {
	public void btnLeftPress();

	public void btnRightPress();

	public void btnBackPress();
}
