package com.zenrano.tubacana;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Bouton image qui écrit son mot (contentDescription) sous son image : les images des boutons ne sont que des formes.
 * Une image posée par setImageResource donne pour mot le texte du même nom, s'il y en a un.
 */
public class LabeledImageButton extends ImageButton {

	private final Paint mot = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabeledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mot.setTextAlign(Paint.Align.CENTER);
		// 10 sp in pixels; with a scaledDensity of 2 this is 20 px.
		mot.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		mot.setShadowLayer(3, 0, 0, Color.WHITE);
		// La place du mot, sous l'image réduite au reste du bouton
		setScaleType(ScaleType.CENTER_INSIDE);
		// The bottom padding grows by one line of text. A later setPadding call would drop this
		// room.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) mot.getFontSpacing());
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// An image named "x" takes the string named "x". Without such a string, getIdentifier
		// gives 0 and the description stays as it was.
		int texte = getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getContext().getPackageName());
		if (texte != 0)
			setContentDescription(getResources().getText(texte));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline works out to the height minus the original bottom padding minus the
		// descent, so the word ends at the original padding edge.
		if (getContentDescription() != null)
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - getPaddingBottom() + mot.getFontSpacing() - mot.descent(), mot);
	}
}
