/*
 * Shows the image at the URL passed in the imagelink extra and closes when the close button is
 * tapped.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo)
public class PhotoActivity extends Activity {
	
	@ViewById
	protected ImageView image;
	
	@Extra
	protected String imagelink;

	@Click
	protected void bouton_close()
	{
		finish();
	}

	@AfterViews
	protected void init()
	{
		// R.drawable.pochette_defaut is handed to the helper as the default drawable for the
		// ImageView.
		UrlImageViewHelper.setUrlDrawable(image, imagelink, R.drawable.pochette_defaut);
	}
}
