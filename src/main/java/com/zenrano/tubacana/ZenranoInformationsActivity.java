package com.zenrano.tubacana;

import android.app.Activity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Informations sur Zenrano, l'éditeur de l'application (bouton infos des lecteurs).
 */
@EActivity(R.layout.activity_zenrano_informations)
public class ZenranoInformationsActivity extends Activity {

	@Click
	protected void btn_retour() {
		finish();
	}
}
