/*
 * Concrete QuestionDialogLayout that inflates the dialog_question layout into itself, finds the
 * title, question and button views by id, and then hands over to onViewsCreated. build is the
 * entry point: the constructor registers this object as the listener of its own notifier, and the
 * explicit onFinishInflate call inflates and fires that notifier.
 */
package hu.obritor.tera.gui.common.dialog.question;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionDialogLayout_ extends QuestionDialogLayout implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public QuestionDialogLayout_(Context context, QuestionDialog dialog) {
		super(context, dialog);
		init_();
	}

	public static QuestionDialogLayout build(Context context, QuestionDialog dialog) {
		QuestionDialogLayout_ instance = new QuestionDialogLayout_(context, dialog);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag makes inflation and view binding happen once even if onFinishInflate is called
		// again by the framework.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.dialog_question, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this instance's notifier only for the registration, then restores the previous
		// one, so the listener lands on this view's notifier alone.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		title = (TextView) hasViews.internalFindViewById(R.id.title);
		question = (TextView) hasViews.internalFindViewById(R.id.question);
		btnLeft = (Button) hasViews.internalFindViewById(R.id.btnLeft);
		btnRight = (Button) hasViews.internalFindViewById(R.id.btnRight);
		onViewsCreated();
	}
}
