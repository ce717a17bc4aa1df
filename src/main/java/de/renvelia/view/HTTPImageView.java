/*
 * ImageView that loads its picture from a URL through LoadImageTask and receives the result as
 * that task's listener. A non-null drawable is shown, and a new layout is requested so onMeasure
 * can size the view from it. A null drawable is passed on by asking this view's own Listener for
 * the next view. onMeasure keeps the given width and derives the height from the drawable's aspect
 * ratio, from a height set through setFixedHeight, or else uses the default measuring.
 */
package de.renvelia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import de.renvelia.async.LoadImageTask;

import roboguice.inject.InjectorProvider;

public class HTTPImageView extends ImageView implements LoadImageTask.Listener {
    public Listener listener;
    private Drawable _drawable;
    private Integer _height;

    @Override
    public void onImageLoaded(Drawable drawable) {
        if (drawable != null) {
            setImageDrawable(drawable);
            // Kept so onMeasure can read its intrinsic size.
            _drawable = drawable;
            show();
            requestLayout();
        }
        else {
            // listener must be set before loadImage, or a failed load throws here.
            listener.nextView();
        }
    }


    public HTTPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((InjectorProvider) context).getInjector().injectMembers(this);
    }

    protected void setFixedHeight(int height) {
        this._height = height;
        show();
    }

    public void loadImage(String url) {
        LoadImageTask task = new LoadImageTask();
        task.listener = this;
        task.setURL(url);
        // The task is given 800 as the maximum for both width and height.
        task.maxWidth = 800;
        task.maxHeight = 800;
        task.execute();
    }

    private void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float ratio;

        if (_drawable != null) {
            // For example, a 400×200 drawable gives 0.5, so a 300px width yields a 150px height.
            ratio = (float) _drawable.getIntrinsicHeight() / (float) _drawable.getIntrinsicWidth();
        }
        else if (_height != null) {
            // Dividing by the width here and multiplying by it below returns the fixed height, so
            // _height 120 measures as 120.
            ratio = (float) _height / (float) MeasureSpec.getSize(widthMeasureSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Adding 0.5 before the int cast rounds to the nearest pixel.
        int height = (int) ((float) MeasureSpec.getSize(widthMeasureSpec) * ratio + 0.5f);

        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public interface Listener {
        void nextView();
    }
}
