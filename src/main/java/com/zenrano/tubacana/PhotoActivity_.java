/*
 * Subclass that wires PhotoActivity's annotations: it reads the imagelink extra, binds the image
 * view and the close button, and then calls init(). onCreate swaps in its own
 * OnViewChangedNotifier so that init_ registers this activity as a listener, and it reads the
 * extras before super.onCreate. It then restores the previous notifier and sets the layout, whose
 * notification runs onViewChanged. The nested builder creates intents aimed at this activity and
 * stores the image URL under the same key the injector reads.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoActivity_
    extends PhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by the builder's imagelink() and by injectExtras_(); both must use it for
     * the URL to arrive.
     */
    public static final String IMAGELINK_EXTRA = "imagelink";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read here, before super.onCreate and the layout are set, so imagelink already
        // holds its value when init() loads the image.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_photo);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static PhotoActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoActivity_.IntentBuilder_(context);
    }

    public static PhotoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PhotoActivity_.IntentBuilder_(fragment);
    }

    public static PhotoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PhotoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        View view_bouton_close = hasViews.internalFindViewById(R.id.bouton_close);
        if (view_bouton_close!= null) {
            view_bouton_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bouton_close();
                }

            }
            );
        }
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no imagelink key, the field keeps its current value, which is null on
        // first creation, so init() then passes null as the URL.
        if (extras_!= null) {
            if (extras_.containsKey(IMAGELINK_EXTRA)) {
                imagelink = extras_.getString(IMAGELINK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in this order: support fragment, platform fragment, Activity, then a
         * bare Context, which cannot deliver a result and so ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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

        /**
         * Stores the URL under IMAGELINK_EXTRA and returns the builder, so further extras can be
         * chained.
         */
        public PhotoActivity_.IntentBuilder_ imagelink(String imagelink) {
            return super.extra(IMAGELINK_EXTRA, imagelink);
        }

    }

}
