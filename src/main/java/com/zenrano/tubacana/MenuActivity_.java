/*
 * Subclass that wires MenuActivity's annotated members: it binds menu_container, hooks the
 * btn_retour view to btn_retour(), calls init() once the layout is set, and offers an intent
 * builder. onCreate installs its own OnViewChangedNotifier before super.onCreate so that the
 * listener registered in init_ lands on it, then restores the previous notifier. Each
 * setContentView overload notifies that notifier, which calls onViewChanged, so views are found
 * before init() runs.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuActivity_
    extends MenuActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what triggers onViewChanged and therefore init(); any later
        // setContentView call repeats the binding and runs init() again.
        setContentView(R.layout.activity_menu);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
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

    public static MenuActivity_.IntentBuilder_ intent(Context context) {
        return new MenuActivity_.IntentBuilder_(context);
    }

    public static MenuActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MenuActivity_.IntentBuilder_(fragment);
    }

    public static MenuActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MenuActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        menu_container = ((LinearLayout) hasViews.internalFindViewById(R.id.menu_container));
        View view_btn_retour = hasViews.internalFindViewById(R.id.btn_retour);
        // The back view may be absent from the layout; in that case no click handler is attached
        // and the menu is still built.
        if (view_btn_retour!= null) {
            view_btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_retour();
                }

            }
            );
        }
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MenuActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; both are null when the
         * builder was made from a Context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MenuActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MenuActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MenuActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches from the most specific source available: a support fragment first, then a
         * platform fragment, then an Activity. A plain Context cannot deliver a result, so it
         * starts the activity without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The support fragment call takes no options bundle, so lastOptions is not passed
                // on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
