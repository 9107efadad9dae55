/*
 * Supplies one process-wide LinearObjectDAO bound to the application context, whose dbManager is
 * the shared DBManager_ instance. Creating the DAO the first time therefore also opens and
 * migrates the database.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;

import hu.obritor.tera.db.DBManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LinearObjectDAO_ extends LinearObjectDAO {

	private Context context_;

	private Object rootFragment_;

	private static LinearObjectDAO_ instance_;

	private LinearObjectDAO_(Context context) {
		context_ = context;
	}

	private LinearObjectDAO_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static LinearObjectDAO_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Built only once; later calls return the same instance, whatever context they pass.
			instance_ = new LinearObjectDAO_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		dbManager = DBManager_.getInstance_(context_);
	}
}
