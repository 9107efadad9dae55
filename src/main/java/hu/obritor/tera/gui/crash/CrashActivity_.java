/*
 * Concrete CrashActivity that supplies its dependencies, intent extras and views, plus an
 * IntentBuilder_ for starting it. onCreate sets up injection and the title-less window before the
 * base onCreate, then setting the content view triggers the notifier that binds descriptionField
 * and the exit and send buttons. The message and user name extras are read at creation and again
 * whenever setIntent replaces the intent.
 */
package hu.obritor.tera.gui.crash;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import hu.obritor.tera.R;
import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.thrift.RequestManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CrashActivity_ extends CrashActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra keys; IntentBuilder_ writes them and injectExtras_ reads them back into
     * userName and message.
     */
    public static final String USER_NAME_EXTRA = "username";
    public static final String MESSAGE_EXTRA = "log_message";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, holding at most one object per class key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current for init_ and the base onCreate so the listener
        // registration lands on it, then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate fires onViewChanged, which binds descriptionField and
        // the button clicks.
        setContentView(R.layout.activity_crash);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        teraApplication = TeraApplication_.getInstance();
        requestManager = RequestManager_.getInstance_(this);
        injectExtras_();
        // The no-title feature is requested here because window features have to be requested
        // before any content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies after the view is set, so view lookups see the new
        // hierarchy.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each overload returns a builder for a CrashActivity_ intent; the fragment forms also
     * remember the fragment so a result returns to it.
     */
    public static CrashActivity_.IntentBuilder_ intent(Context context) {
        return new CrashActivity_.IntentBuilder_(context);
    }

    public static CrashActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CrashActivity_.IntentBuilder_(fragment);
    }

    public static CrashActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CrashActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no object was stored for the class.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        descriptionField = ((EditText) hasViews.internalFindViewById(R.id.descriptionField));
        View view = hasViews.internalFindViewById(R.id.buttonExit);
        View view1 = hasViews.internalFindViewById(R.id.buttonSend);
        // Buttons absent from the layout are left without a click handler.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {
                    onBtnExitClicked();
                }

            }
            );
        }
        if (view1 !=null) {
            view1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {
                    onBtnSendClicked();
                }

            }
            );
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Absent extras leave message and userName unchanged, so a missing extra gives null unless
        // a value was injected earlier.
        if (extras_!= null) {
            if (extras_.containsKey(MESSAGE_EXTRA)) {
                message = extras_.getString(MESSAGE_EXTRA);
            }
            if (extras_.containsKey(USER_NAME_EXTRA)) {
                userName = extras_.getString(USER_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Replacing the intent re-reads the extras so later logs use the new values.
        super.setIntent(intent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CrashActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, depending on which constructor built the builder; the
         * Context constructor sets neither.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CrashActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CrashActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CrashActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the starting fragment when there is one; otherwise an Activity
            // context starts for result, and any other context falls back to startActivity, which
            // delivers no result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the text that CrashActivity puts into the log's message.
         */
        public CrashActivity_.IntentBuilder_ message(String extraValue) {
            return super.extra(MESSAGE_EXTRA, extraValue);
        }

        /**
         * Stores the user name recorded in the sent log.
         */
        public CrashActivity_.IntentBuilder_ userName(String extraValue) {
            return super.extra(USER_NAME_EXTRA, extraValue);
        }

    }

}
