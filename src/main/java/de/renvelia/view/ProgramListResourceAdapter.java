/*
 * Builds list rows for a program list that holds three kinds of entries: movies, teasers and
 * no-result notices. The row type is chosen by the runtime class of each item. Movie rows are
 * inflated from a layout and filled with a title, a cover image, language icons, filter labels and
 * an age-rating icon. The other two kinds get their own custom views. Taps in movie and teaser
 * rows, and the listener handed to the no-result view, all lead to the single Listener given at
 * construction, which the owner implements to open details, schedules or trailers.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.async.LoadCoverImageTask;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.NoMovieFoundVO;
import de.renvelia.model.vo.TeaserVO;

import java.util.ArrayList;

public class ProgramListResourceAdapter extends ArrayAdapter<Object> {
	/**
	 * This is the same list handed to the ArrayAdapter superclass, so changes to it show up in
	 * both; getView reads entries from here by position.
	 */
	private ArrayList<Object> listItems;
	private LayoutInflater inflater;
    public Listener listener;
    /**
     * These are the callbacks the rows raise. The teaser and no-result views receive this same
     * listener, so an implementer has to handle all six methods.
     */
    public interface Listener {
        void sendScroll();

        void playTrailer(MovieVO movieVO);

        void showMovieSchedule(String movieID);

        void updateProgramList();

        void searchInAllRanges();

        void showMovieDetail(String movieID);
    }

	public ProgramListResourceAdapter(Context context, ArrayList<Object> listItems, Listener listener) {
		super(context, R.layout.movielist_item, listItems);
		this.listItems = listItems;
        this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The entry is tested with instanceof in the order MovieVO, TeaserVO, NoMovieFoundVO, and the
	 * first match decides which view is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        final Object entry = listItems.get(position);

        View view = null;

        if (entry instanceof MovieVO) {
            final MovieVO movieVO = (MovieVO) entry;
            // The row is inflated against the parent but not attached to it (false), so the list
            // attaches it itself while layout params from the parent still apply.
            final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.movielist_item, parent, false);
            view = layout;
            layout.setVisibility(View.VISIBLE);

            TextView txtTitle = (TextView) layout.findViewById(R.id.movieTitle);
            RelativeLayout imgHolder = (RelativeLayout) layout.findViewById(R.id.imgMovieHolder);

            // For highlighted movies the label is shown above the image, and the image holder's
            // top margin becomes the label height plus the label's bottom margin; a 30 px label
            // with a 5 px bottom margin gives 35 px. Other rows get a top margin of 0, and the
            // bottom margin is set to 0 in both cases.
            if(movieVO.isHighlight){
                layout.findViewById(R.id.labelHighlight).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.findViewById(R.id.labelHighlight).getLayoutParams();
                RelativeLayout.LayoutParams imgPortraitParams = (RelativeLayout.LayoutParams) imgHolder.getLayoutParams();
                imgPortraitParams.setMargins(
                        imgPortraitParams.leftMargin,
                        params.height + params.bottomMargin,
                        imgPortraitParams.rightMargin, 0);
                imgHolder.setLayoutParams(imgPortraitParams);
            } else {
                RelativeLayout.LayoutParams imgPortraitParams = (RelativeLayout.LayoutParams) imgHolder.getLayoutParams();
                imgPortraitParams.setMargins(
                        imgPortraitParams.leftMargin,
                        0,
                        imgPortraitParams.rightMargin, 0);
                imgHolder.setLayoutParams(imgPortraitParams);
            }

            txtTitle.setText(movieVO.title);

            // The cover is loaded by a separate task that puts the image into imgHolder. The
            // poster URL is requested at width 150 to match the 150 x 300 size bound.
            LoadCoverImageTask loadCoverImageTask = new LoadCoverImageTask();
            loadCoverImageTask.setImageViewHolder(imgHolder);
            loadCoverImageTask.maxWidth = 150;
            loadCoverImageTask.maxHeight = 300;
		    loadCoverImageTask.setURL(movieVO.getPosterPathWithWidth(150));
		    loadCoverImageTask.execute();


            // One click listener is shared by the image and the title, so both open the movie's
            // detail view.
            View.OnClickListener c = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showMovieDetail(movieVO.uid);
                }
            };
            layout.findViewById(R.id.theImage).setOnClickListener(c);
            layout.findViewById(R.id.movieTitle).setOnClickListener(c);

		    LinearLayout llFSK = (LinearLayout)layout.findViewById(R.id.llFSK);
		    // One LanguageIconView is added to the llFSK row for each language. Its params are
		    // read only after addView, because the container assigns them at that point, and the
		    // top margin of 4 is in pixels.
		    for (String lang:movieVO.getLanguages())
		    {
			    LanguageIconView langView = new LanguageIconView(getContext(),lang);
			    llFSK.addView(langView);

			    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)langView.getLayoutParams();
			    params.topMargin = 4;
			    langView.setLayoutParams(params);
		    }

            MultiButton b = (MultiButton) layout.findViewById(R.id.btnGroupTrailerInfo);
            // The button is split by the horizontal tap position, as a fraction of its width. A
            // tap below 0.27 opens details, below 0.56 plays the trailer, and anything else opens
            // the schedule; for example, a tap at 0.4 plays the trailer.
            b.setOnRatioClickListener(new MultiButton.OnRatioClickListener() {
                public void onClick(MultiButton btn, float ratioX) {
                    if (ratioX < 0.27) {
                        if (listener != null) {
                            listener.showMovieDetail(movieVO.uid);
                        }
                    } else if (ratioX < 0.56) {
                        listener.playTrailer(movieVO);
                    } else {
                        if (listener != null) {
                            listener.showMovieSchedule(movieVO.uid);
                        }
                    }
                }
            });

            MovieFilterInfo filterInfo = (MovieFilterInfo) layout.findViewById(R.id.movieFilterInfo);
            filterInfo.drawLabelsWithMovieVO(movieVO);

            ImageView imgFSK = (ImageView) layout.findViewById(R.id.imgFSK);
            // Only ratings -1, 0, 6, 12, 16 and 18 map to an icon; any other value leaves whatever
            // image the layout defines.
            switch (movieVO.fsk) {
                case -1:
                    imgFSK.setImageResource(R.drawable.fsk_unknown);
                    break;
                case 0:
                    imgFSK.setImageResource(R.drawable.fsk0);
                    break;
                case 6:
                    imgFSK.setImageResource(R.drawable.fsk6);
                    break;
                case 12:
                    imgFSK.setImageResource(R.drawable.fsk12);
                    break;
                case 16:
                    imgFSK.setImageResource(R.drawable.fsk16);
                    break;
                case 18:
                    imgFSK.setImageResource(R.drawable.fsk18);
                    break;
            }

            // The rating icon is hidden only when hideFSK is set, and this happens after its image
            // was chosen.
            if(movieVO.hideFSK) {
                imgFSK.setVisibility(View.GONE);
            }
        } else if (entry instanceof TeaserVO) {
            TeaserVO teaserVO = (TeaserVO) entry;

            // The teaser gets the adapter's listener, so its taps reach the same owner as the
            // movie rows.
            TeaserView teaser = new TeaserView(getContext());
            teaser.setListener(this.listener);
            teaser.loadTeaser(teaserVO);

            view = teaser;
        } else if (entry instanceof NoMovieFoundVO) {
            NoMovieFoundVO noMovieFoundVO = (NoMovieFoundVO) entry;

            NoMovieFoundInRangeView noMovieFoundInRangeView = new NoMovieFoundInRangeView(getContext(), noMovieFoundVO);
            // The listener is assigned after construction, so the no-result view can call back
            // into the owner.
            noMovieFoundInRangeView.listener = listener;
            view = noMovieFoundInRangeView;
        }

		return view;
	}
}
