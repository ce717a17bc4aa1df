/*
 * Shows the details of the cinema currently selected in the shared app data: ticket hotline,
 * ticket shop area, address, description, feature badges, a list of special features and a cinema
 * image loaded by a separate task. The constructor inflates the layout and caches the child views.
 * viewDidAppear rebuilds all contents, then starts the image task, but only when the selected
 * cinema has changed since the last build. Taps on the map and change buttons are passed to the
 * public listener, which must be assigned before either button is tapped.
 */
package de.renvelia.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Provider;

import de.renvelia.R;
import de.renvelia.async.LoadCoverImageTask;
import de.renvelia.model.vo.CinemaVO;
import de.renvelia.util.DIPPXCalculator;

public class CinemaInfoView extends AbstractViewFlipperView {

	/* 
	 * Provided fields
	 */
	public Provider<LoadCoverImageTask> imgTaskProvider;
	
	
	/* 
	 * Member fields
	 */
	private CinemaVO _cinemaVO;
	/**
	 * These cached child views are looked up once in the constructor and are only updated
	 * afterwards, never reassigned.
	 */
	private PhoneNumberButton		_btnTicketHotline;
	private TextView		_txtTicketHotlineConditions;
	private RelativeLayout		_ticketShopHolder; 
	private RelativeLayout		_cineImgHolder;  
	private TextView		_txtAddress; 
	private TextView		_txtDescription; 
	private TextView		_txtSpecialFeatures;  
	private View			_btnMaps;   
	private View			_btnChangeCinema;
	
	/**
	 * The three badge images are shown or hidden per cinema, and the number shown sets the top
	 * margin of the special features text.
	 */
	private ImageView		_imgMaxximum3D;
	private ImageView		_imgMaxximumSound;
	private ImageView		_imgMaxximumHFR;
	 
		
	/** Listener */
	public Listener listener;

	/** Our Listener Interface */
	public interface Listener {
		/**
		 * Receives the cinema that was last built into the view, not a fresh read of the app data.
		 */
		public void showMaps(CinemaVO cinema);
		public void showCinemaPicker();
	}
	
	
	/**
	 * 
	 * @param ctx The Context of this Activity.
	 */
	public CinemaInfoView(final Context ctx) {
		super(ctx);
		// set layout
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views to it, which the
        // findViewById lookups below depend on.
        inflater.inflate(R.layout.cinema_info_detail, this);
        setTitle(getContext().getString(R.string.titleCinema));		        
        
        _btnTicketHotline = (PhoneNumberButton)		findViewById(R.id.btnTicketHotline);
        _txtTicketHotlineConditions = (TextView)	findViewById(R.id.txtTicketHotlineConditions); 		
        _ticketShopHolder = (RelativeLayout)		findViewById(R.id.ticketShopHolder);  
        _cineImgHolder = (RelativeLayout)			findViewById(R.id.cinemaImgHolder);   
        
        _txtAddress = (TextView)					findViewById(R.id.txtAddress);
        _txtDescription = (TextView)				findViewById(R.id.txtDescription);  
        _txtSpecialFeatures = (TextView)			findViewById(R.id.txtSpecialFeatures);  
        _btnMaps = 									findViewById(R.id.btnMaps);    
        _btnChangeCinema = 							findViewById(R.id.changeCinema);
        
        
        _imgMaxximum3D = (ImageView)				findViewById(R.id.imgMaxximum3D);	
        _imgMaxximumSound = (ImageView)				findViewById(R.id.imgMaxximumSound);
        _imgMaxximumHFR = (ImageView)				findViewById(R.id.imgMaxximumHFR); 
     
  
	}
	

	
	
	
	/**
	 * Load cinema Image
	 */
	private void loadImage() {
		// call loadimagetask
        LoadCoverImageTask imgTask = imgTaskProvider.get();
        // Each call takes a new task from imgTaskProvider, so the provider must be assigned before
        // the first rebuild. The task gets the cinema's image URL, 800 as both size bounds, and
        // the holder it fills.
        imgTask.setURL(_cinemaVO.imageUrl);
        imgTask.maxWidth = 800;
        imgTask.maxHeight = 800;
        imgTask.setImageViewHolder(_cineImgHolder);
        imgTask.execute(); 		
	}	
	
	
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		
		// check for changes
		if (_cinemaVO == null || ((_cinemaVO != null) && (!_cinemaVO.equals(_appData.cinema.getSelectedCinemaVO())))){
			// Reached when nothing has been shown yet or the selected cinema is not equal to the
			// shown one. If it is equal, the rebuild and the image reload are skipped.
			_cinemaVO = _appData.cinema.getSelectedCinemaVO();   	
			
			// ticket hotline
	    	if (!_cinemaVO.ticketInfo.equals("")){
	    		_txtTicketHotlineConditions.setVisibility(View.VISIBLE);
	    		_btnTicketHotline.setText(_cinemaVO.ticketHotline + "*");
	    		_btnTicketHotline.phoneNumber = _cinemaVO.ticketHotline;
	    		_txtTicketHotlineConditions.setText("*" + _cinemaVO.ticketInfo);
	    	} else { 
	    		_txtTicketHotlineConditions.setVisibility(View.GONE);
	    		_btnTicketHotline.setText(_cinemaVO.ticketHotline);
	    		// The number used for calling is the raw hotline in both branches, without the
	    		// asterisk.
	    		_btnTicketHotline.phoneNumber = _cinemaVO.ticketHotline;
	    		_txtTicketHotlineConditions.setText("");
	    	}
	    	
	    	// hide ticketshop area
	    	if (_appData.ticketshopmobileurl == null || _appData.ticketshopmobileurl.equals("")){
	    		// The ticket shop area appears only when the app data holds a non-null, non-empty
	    		// mobile ticket shop URL.
	    		_ticketShopHolder.setVisibility(View.GONE);
	    	} else {
	    		_ticketShopHolder.setVisibility(View.VISIBLE);
	    	}
	    	
	    	// Address is name, street and zip/city on three lines. The description that follows
	    	// unescapes \" to a plain quote, turns a newline before <b> into two breaks, and only
	    	// then turns the remaining newlines into single breaks. In the reverse order the
	    	// newline before <b> would already be a single break. For example, "A\n<b>B</b>\nC"
	    	// becomes "A<br /><br /><b>B</b><br />C".
	    	_txtAddress.setText(_cinemaVO.name + "\n" + _cinemaVO.street + "\n" + _cinemaVO.zipcodeCity);
	    	
	    	// cinema text
	    	_txtDescription.setText(Html.fromHtml(_cinemaVO.text.replace("\\\"", "\"").replace("\n<b>", "<br /><br /><b>").replace("\n", "<br />")));

	    	
	    	// (special) features
	    	int maxFeaturesHeight = 0;
	    	// maxFeaturesHeight ends up as the count of visible badges, from 0 to 3.
	    	if (!_cinemaVO.hasCinemaMaxximum3D()){
	    		_imgMaxximum3D.setVisibility(View.GONE);
	    	} else {
	    		_imgMaxximum3D.setVisibility(View.VISIBLE);  
	    		maxFeaturesHeight++;
	    	}
	    	
	    	if (!_cinemaVO.hasCinemaMaxximumSound()){
	    		_imgMaxximumSound.setVisibility(View.GONE); 
	    	} else {
	    		_imgMaxximumSound.setVisibility(View.VISIBLE);
	    		maxFeaturesHeight++;
	    	}
	    	
	    	if (!_cinemaVO.hasCinemaMaxximumHFR()){
	    		_imgMaxximumHFR.setVisibility(View.GONE); 
	    	} else {
	    		_imgMaxximumHFR.setVisibility(View.VISIBLE);
	    		maxFeaturesHeight++;
	    	}
	    	
			DIPPXCalculator dipCalc = new DIPPXCalculator(getContext());
 
	    	// set position of text
	    	LinearLayout.LayoutParams spLayoutParams = (LinearLayout.LayoutParams) _txtSpecialFeatures.getLayoutParams();
	    	
	    	// Three badges give a 15 dip top margin, none gives 0, and one or two give -25 dip,
	    	// which pulls the text upward.
	    	if (maxFeaturesHeight > 2){ 
	    		spLayoutParams.topMargin = dipCalc.dipToPx(15.0f);

	    	} else if (maxFeaturesHeight == 0){
		    	spLayoutParams.topMargin = dipCalc.dipToPx(0.0f);  
			    	
			} else {
				
		    	spLayoutParams.topMargin = dipCalc.dipToPx(-25.0f);  
		 
			}	
	    	_txtSpecialFeatures.setLayoutParams(spLayoutParams);
	    	
	    	
	    	
	    	
	    	
	    	// make to text
	    	String featString = "";
	    	// Entries are prefixed with "- " and separated by a blank line, with no separator
	    	// after the last: ["a", "b"] becomes "- a\n\n- b".
	    	if (_cinemaVO.usp.size() > 0){
	    		int i = 0;
	    		for(String f : _cinemaVO.usp){
	    			featString += "- " + f;
	    			if (i < _cinemaVO.usp.size() - 1)
	    				featString +="\n\n";
	    			i++;
	    		}
	    			
	    		_txtSpecialFeatures.setVisibility(View.VISIBLE);
	    	} else {
	    		// An empty list leaves featString as "", and INVISIBLE keeps the text's space in
	    		// the layout, unlike GONE.
	    		_txtSpecialFeatures.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	
	    	_txtSpecialFeatures.setText(featString);
	    	
	    	
	    	// map button
	        _btnMaps.setOnClickListener(_mapClickListener);
	        
	        // change button
	        _btnChangeCinema.setOnClickListener(_changeClickListener);
	        
	    	// load cinema image
	    	loadImage();
			
		}
	}


	/**
	 * Requires listener to be non-null at tap time.
	 */
	private final OnClickListener _mapClickListener = new OnClickListener() {
		public void onClick(final View v) {
	    	listener.showMaps(_cinemaVO);
		}
	};
	
	/**
	 * Only asks the listener to open the picker. Any change of cinema shows up on the next
	 * viewDidAppear through the selected cinema in the app data.
	 */
	private final OnClickListener _changeClickListener = new OnClickListener() {
		public void onClick(final View v) {
			listener.showCinemaPicker();
		}
	};

	
}
