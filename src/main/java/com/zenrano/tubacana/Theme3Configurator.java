/*
 * Applies theme colors, fonts and a background to player-screen views that the caller passes in.
 * configureBackground chooses among three styles: bicolor adds two CanvasView children that fill
 * the parts of the layout above and below a slanted line, gradient sets a vertical gradient with
 * solid bands at both ends, and any other style sets a flat color. The other methods tint icons,
 * text and the volume bar and load typefaces from the app's assets through the stored context.
 */
package com.zenrano.tubacana;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class Theme3Configurator {

    /**
     * Used to create the CanvasView children and to read font files from the assets.
     */
    Context ctx;

    public Theme3Configurator(Context ctx){
        this.ctx = ctx;
    }

    /**
     * style must be non-null; "bicolor" and "gradient" are matched exactly, and any other value
     * gives a flat colorTop background.
     */
    protected void configureBackground(final ConstraintLayout background, final int colorTop, final int colorBottom, String style){
        if(style.equals("bicolor")){

            Path path = new Path();
            path.moveTo(0, 0);
            path.moveTo((float) (background.getHeight()*0.59), 0);
            path.moveTo((float) (background.getHeight()*0.248), background.getWidth());
            path.lineTo(0, background.getWidth());
            path.lineTo(0, 0);
            path.close();

            Paint paint = new Paint();
            paint.setARGB(255,153,29,29);
            paint.setStyle(Paint.Style.FILL);

            Canvas c = new Canvas();
            c.drawPath(path, paint);

            // The two views are added after any existing children of background, so they are drawn
            // after them.
            CanvasView topCanvas = new CanvasView(ctx, colorTop, true, background);
            background.addView(topCanvas);

            CanvasView bottomCanvas = new CanvasView(ctx, colorBottom, false, background);
            background.addView(bottomCanvas);
        }else if(style.equals("gradient")){
            int[] colors = new int[] {
                    colorTop,
                    colorTop,
                    colorBottom,
                    colorBottom
            };
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            background.setBackground(gd);

            // resize receives the drawable's size, so the stops scale with the layout: the top 15%
            // is solid colorTop, the bottom 15% solid colorBottom, and the middle blends. For a
            // height of 1000 px the blend runs from 150 to 850 px.
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    LinearGradient linearGradient = new LinearGradient(0, 0, 0, height,
                            new int[]{
                                    colorTop,
                                    colorTop,
                                    colorBottom,
                                    colorBottom},
                            new float[]{
                                    0,
                                    0.15f,
                                    0.85f,
                                    1},   //must be the same length as the color array
                            Shader.TileMode.REPEAT);
                    return linearGradient;
                }
            };

            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(shaderFactory);

            // The PaintDrawable with the shader factory becomes the final background of the
            // layout.
            background.setBackground(p);
        }else{
            background.setBackgroundColor(colorTop);
        }
    }

    protected void configureHeader(ConstraintLayout header, ImageButton menuButton, ImageButton streamButton, TextView title, int colorIcon, int colorBackground){
        header.setBackgroundColor(colorBackground);
        // The header icons and the title share colorIcon over a flat header color.
        menuButton.setColorFilter(colorIcon);
        streamButton.setColorFilter(colorIcon);
        title.setTextColor(colorIcon);
    }

    protected void configureBottom(ImageButton contactButton, ImageButton shareButton, ImageButton buyButton, ImageView volumeIcon, SeekBar volumeBar, int colorIcon, int colorVolume, Button hdButton, Button infoButton){
        contactButton.setColorFilter(colorIcon);
        shareButton.setColorFilter(colorIcon);
        buyButton.setColorFilter(colorIcon);
        volumeIcon.setColorFilter(colorIcon);
        // Expects the seek bar's progress drawable to be a LayerDrawable with a ClipDrawable layer
        // of id R.id.progress; any other drawable makes these casts throw.
        LayerDrawable ld = (LayerDrawable) volumeBar.getProgressDrawable();
        ClipDrawable cd = (ClipDrawable) ld.findDrawableByLayerId(R.id.progress);
        // LIGHTEN keeps the lighter of the bar and colorVolume per channel, while MULTIPLY on the
        // thumb darkens it by colorVolume.
        cd.setColorFilter(colorVolume, PorterDuff.Mode.LIGHTEN);
        volumeBar.getThumb().setColorFilter(colorVolume, PorterDuff.Mode.MULTIPLY);

        // Each typeface is loaded from the assets on every call; the info button uses the icon
        // font so its text renders as a glyph.
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/analogue.ttf");
        hdButton.setTypeface(tf);
        Typeface tf2 = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontawesome-webfont.ttf");
        infoButton.setTypeface(tf2);
    }

    protected void configurePlayer(Button playButton, String style, int colorPlay, TextView title, TextView artist, int colorTitle, int colorArtist){
        // The play button's text is drawn in the icon font, and the button is made visible once
        // styled.
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontawesome-webfont.ttf");
        playButton.setTypeface(tf);
        playButton.setTextColor(colorPlay);
        playButton.setVisibility(View.VISIBLE);
        title.setTextColor(colorTitle);
        artist.setTextColor(colorArtist);
    }

    /**
     * Fills one side of the slanted split and reads the layout's size on every draw, so the shape
     * follows resizes of background.
     */
    public class CanvasView extends View {

        int color;
        boolean top;
        ConstraintLayout background;
        Path path;
        Paint paint;

        public CanvasView(Context context, int color, boolean top, ConstraintLayout background) {
            super(context);
            this.color = color;
            this.top = top;
            this.background = background;
            path = new Path();
            paint = new Paint();
        }

        @Override
        public void onDraw(Canvas canvas) {

            // The path is reset first so repeated draws do not pile up earlier contours.
            path.reset();
            // Both polygons share the edge from the left side at 57% of the height to the right
            // side at 24.8%, so together they cover the layout. For a height of 1000 px that edge
            // runs from y 570 to y 248.
            if(top) {
                path.moveTo(0, 0);
                path.lineTo(0, (float) (background.getHeight() * 0.57));
                path.lineTo(background.getWidth(), (float) (background.getHeight() * 0.248));
                path.lineTo(background.getWidth(), 0);
                path.lineTo(0, 0);
                path.close();
            }else{
                path.moveTo(0, background.getHeight());
                path.lineTo(0, (float) (background.getHeight()*0.57));
                path.lineTo(background.getWidth(), (float) (background.getHeight()*0.248));
                path.lineTo(background.getWidth(), background.getHeight());
                path.moveTo(0, background.getHeight());
                path.close();
            }
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawPath(path, paint);

        }
    }
}
