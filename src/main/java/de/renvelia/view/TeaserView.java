/*
 * An image view for a teaser. loadTeaser loads the image, applies a fixed height when one is set,
 * and wires a click that opens the movie detail through the listener, or otherwise opens the
 * teaser link.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.renvelia.model.vo.TeaserVO;

import roboguice.inject.InjectorProvider;
import roboguice.util.Ln;

public class TeaserView extends HTTPImageView {

    private ProgramListResourceAdapter.Listener _listener;

    /**
     * The context must implement InjectorProvider, because it is cast to one to inject this view's
     * members.
     */
    public TeaserView(Context context) {
        super(context, null);
        ((InjectorProvider) context).getInjector().injectMembers(this);
    }

    public void setListener(ProgramListResourceAdapter.Listener listener) {
        _listener = listener;
    }

    public void loadTeaser(final TeaserVO teaserVO) {

        if (teaserVO.imgHeight != TeaserVO.NOT_SET) {
            setFixedHeight(teaserVO.imgHeight);
        }

        this.loadImage(teaserVO.imageURL);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The movie path needs a non-empty movie ID and a set listener. Otherwise the link
                // opens in an ACTION_VIEW intent, and any failure, such as a missing link or no
                // app to handle it, is only logged.
                if (teaserVO.movieID != null && !teaserVO.movieID.equals("") && _listener != null) {
                    Ln.e(teaserVO.movieID);
                    _listener.showMovieDetail(teaserVO.movieID);
                } else {
                    Ln.e(teaserVO.link);
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(teaserVO.link));
                        getContext().startActivity(viewIntent);
                    } catch (Exception e) {
                        Ln.e("Kein Link hinterlegt");
                    }
                }
            }
        });
    }


}
