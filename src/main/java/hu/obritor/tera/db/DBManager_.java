/*
 * Creates one process-wide DBManager on the first request, bound to the application context. It
 * sets the preferences manager and context, then calls onAfterInject, so the database is opened
 * and migrated before the instance is returned.
 */
package hu.obritor.tera.db;

import android.content.Context;

import hu.obritor.tera.control.preferences.PreferencesManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DBManager_ extends DBManager {

	private Context context_;

	private Object rootFragment_;

	private static DBManager_ instance_;

	private DBManager_(Context context) {
		context_ = context;
	}

	private DBManager_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static DBManager_ getInstance_(Context context) {
		if (instance_ == null) {
			// The view-change notifier is cleared during construction and restored afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new DBManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		preferencesManager = PreferencesManager_.getInstance_(context_);
		DBManager_.this.context = context_;
		onAfterInject();
	}
}
