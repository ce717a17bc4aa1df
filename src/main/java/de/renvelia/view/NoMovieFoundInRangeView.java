/*
 * Builds the placeholder shown when no movie matches. It inflates one of two layouts into itself,
 * chosen by the value object's resultsForAllAvailable flag. Only in the first layout is there a
 * button, which asks the listener to search all ranges.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.renvelia.R;
import de.renvelia.model.vo.NoMovieFoundVO;

public class NoMovieFoundInRangeView  extends RelativeLayout {

	  /**
	   * Read at click time rather than in the constructor, so it may be assigned after
	   * construction as long as that happens before the search-all button is tapped.
	   */
	  public ProgramListResourceAdapter.Listener listener;
	

	
	public NoMovieFoundInRangeView(Context context, NoMovieFoundVO theVO) {
		super(context);
			
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    
        if (theVO.resultsForAllAvailable == true){
        
        inflater.inflate(R.layout.nomoviefoundinrange, this); 
		

			 // btnSearchAll exists only in the nomoviefoundinrange layout, which is why the
			 // handler is attached only in this branch.
			 findViewById(R.id.btnSearchAll).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						listener.searchInAllRanges();
					}
				});
        } else {
        	
        	inflater.inflate(R.layout.nomoviefoundinallranges, this); 	
        	
        }
        	
	}
}
