/*
 * Subclass that wires the annotated splash screen into the activity lifecycle and its threads.
 * onCreate installs its own view-change notifier around super.onCreate and registers itself, so
 * the setContentView that follows calls onViewChanged, which runs init. The UI-thread methods are
 * reposted through UiThreadExecutor with no delay, and the background methods run on
 * BackgroundExecutor, where any Throwable is passed to the default uncaught exception handler. The
 * static intent methods return a builder that starts this activity from a context, a framework
 * fragment or a support fragment.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreenActivity_
    extends SplashScreenActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier must be current while init_ registers this instance; the previous one
        // is restored after super.onCreate so later registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires the notification that leads to init, so init runs only
        // after the views exist.
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the view is set, so calling any of them
        // again would run init again.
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

    public static SplashScreenActivity_.IntentBuilder_ intent(Context context) {
        return new SplashScreenActivity_.IntentBuilder_(context);
    }

    public static SplashScreenActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashScreenActivity_.IntentBuilder_(fragment);
    }

    public static SplashScreenActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SplashScreenActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Entry point of the startup sequence in the parent class.
        init();
    }

    @Override
    protected void launchApplication() {
        // Posting with delay 0 runs the parent method on the main thread, so background steps and
        // ad callbacks can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SplashScreenActivity_.super.launchApplication();
            }

        }
        , 0L);
    }

    @Override
    protected void launchActivity() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SplashScreenActivity_.super.launchActivity();
            }

        }
        , 0L);
    }

    @Override
    protected void errorDownload() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SplashScreenActivity_.super.errorDownload();
            }

        }
        , 0L);
    }

    @Override
    protected void alerteAppDesactivee() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SplashScreenActivity_.super.alerteAppDesactivee();
            }

        }
        , 0L);
    }

    @Override
    protected void alertePremierLancement() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SplashScreenActivity_.super.alertePremierLancement();
            }

        }
        , 0L);
    }

    @Override
    protected void checkStatus() {
        // Runs the status check off the main thread; an exception goes to the default uncaught
        // handler, which on Android normally ends the app.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SplashScreenActivity_.super.checkStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void telechargerApplication(final boolean forceSave) {
        // forceSave is final so the task can capture it and pass it on unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SplashScreenActivity_.super.telechargerApplication(forceSave);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Keeps the fragment it was created from, so startForResult can deliver the result to that
     * fragment instead of to the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashScreenActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, SplashScreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity becomes the builder's context.
            super(fragment.getActivity(), SplashScreenActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SplashScreenActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the framework fragment, then an Activity
            // context; a plain context cannot receive results, so it just starts the activity and
            // requestCode is dropped.
            if (fragmentSupport!= null) {
            	fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
