/*
 * Subclass of NearObjectItem that inflates the near_object_item layout into itself and binds its
 * name, distance and two image views through the AndroidAnnotations view notifier. Each
 * constructor registers the instance with its own OnViewChangedNotifier. The build factories then
 * call onFinishInflate, which inflates the layout once and lets the notifier call onViewChanged to
 * fill the view fields; onViewsCreated runs only after that. A bare constructor leaves the views
 * unbound until something calls onFinishInflate, so the build factories are the complete path.
 */
package hu.obritor.tera.gui.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.obritor.tera.R;
import hu.obritor.tera.thrift.object.LinearObject;
import hu.obritor.tera.thrift.object.PointObject;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearObjectItem_
    extends NearObjectItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout being inflated twice, since onFinishInflate may be called again after build
     * has already run it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NearObjectItem_(Context context, LinearObject object) {
        super(context, object);
        init_();
    }

    public NearObjectItem_(Context context, PointObject object, int distance) {
        super(context, object, distance);
        init_();
    }

    public static NearObjectItem build(Context context, PointObject object, int distance) {
        NearObjectItem_ instance = new NearObjectItem_(context, object, distance);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.near_object_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the register call below attaches this
        // view to it, then puts back whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type surfaces as a ClassCastException where the result
        // is cast.
        return ((T) findViewById(id));
    }

    public static NearObjectItem build(Context context, LinearObject object) {
        NearObjectItem_ instance = new NearObjectItem_(context, object);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        nameTV = ((TextView) hasViews.internalFindViewById(R.id.nameTV));
        distanceTV = ((TextView) hasViews.internalFindViewById(R.id.distanceTV));
        imgPointObject = ((ImageView) hasViews.internalFindViewById(R.id.imgPointObject));
        imgLinearObject = ((ImageView) hasViews.internalFindViewById(R.id.imgLinearObject));
        // Runs after all four fields are assigned, so onViewsCreated can use them.
        onViewsCreated();
    }

}
