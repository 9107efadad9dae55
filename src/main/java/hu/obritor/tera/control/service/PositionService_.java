package hu.obritor.tera.control.service;

import android.app.Fragment;
import android.content.Context;

import hu.obritor.tera.db.dao.SplitDAO_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class PositionService_
        extends PositionService {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        splitDAO = SplitDAO_.getInstance_(this);
    }

    public static PositionService_.IntentBuilder_ intent(Context context) {
        return new PositionService_.IntentBuilder_(context);
    }

    public static PositionService_.IntentBuilder_ intent(Fragment fragment) {
        return new PositionService_.IntentBuilder_(fragment);
    }

    public static PositionService_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PositionService_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<PositionService_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PositionService_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PositionService_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PositionService_.class);
            fragmentSupport_ = fragment;
        }

    }

}
