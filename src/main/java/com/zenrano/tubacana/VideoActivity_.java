/*
 * Subclass of VideoActivity that performs what its annotations ask for. In onCreate it registers
 * itself for view-change notices and copies the idyoutube extra into the field. Once the layout is
 * set, each setContentView variant fires onViewChanged, which binds webview and calls init to load
 * that address. setIntent injects the extra again, so a later intent's value replaces the field.
 */
package com.zenrano.tubacana;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoActivity_
    extends VideoActivity
    implements HasViews, OnViewChangedListener
{

    public static final String IDYOUTUBE_EXTRA = "idyoutube";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so the listener registered in
        // init_ attaches to this instance's notifier; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored, yet it still reaches
        // onViewChanged through the overridden setContentView.
        setContentView(R.layout.activity_video);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // webview has to be bound before init runs, since init configures it and loads idyoutube
        // into it.
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no idyoutube key, the field keeps its previous value, which is null
        // on first creation.
        if (extras_!= null) {
            if (extras_.containsKey(IDYOUTUBE_EXTRA)) {
                idyoutube = extras_.getString(IDYOUTUBE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

}
