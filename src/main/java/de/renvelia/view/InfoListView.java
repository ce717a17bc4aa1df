/*
 * Shows the info menu and turns each button tap into a call on the listener, leaving it to the
 * owner, such as InfoHolderView, to open the matching view. The FAQ entry is a
 * StandardListItemView. One MultiButton splits its area into two external links, chosen by where
 * it was tapped, and opens them through a view intent instead of the listener.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import de.renvelia.R;

public class InfoListView extends AbstractViewFlipperView
{
	public InfoListView( Context context )
	{
		super( context );
		
		LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.info_list, this );
		
		setTitle( getContext().getString( R.string.titleInfoMain ) );
		
		OnClickListener recommendClickListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// listener is public and not set in this class. It must be assigned before the
				// first tap reaches any of these handlers.
				listener.showRecommend();
			}
		};
		findViewById( R.id.btnInfoRecommend ).setOnClickListener( recommendClickListener );
		
		OnClickListener feedbackClickListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				listener.showFeedback();
			}
		};
		findViewById( R.id.btnInfoFeedback ).setOnClickListener( feedbackClickListener );
		
		OnClickListener contactClickListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The contact button routes to showImprint; this view never calls showContact.
				listener.showImprint();
			}
		};
		findViewById( R.id.btnInfoContact ).setOnClickListener( contactClickListener );
		
		OnClickListener privacyClickListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				listener.showPrivacy();
			}
		};
		findViewById( R.id.btnInfoPrivacy ).setOnClickListener( privacyClickListener );
		
		StandardListItemView btnFAQ = ( StandardListItemView ) findViewById( R.id.btnFAQ );
		OnClickListener _faqListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				listener.showProfileFAQ();
			}
		};
		btnFAQ.setOnClickListener( _faqListener );
		
		MultiButton.OnRatioClickListener _fbTwitterClickListener = new MultiButton.OnRatioClickListener() {

			@Override
			public void onClick( MultiButton b, float ratioX ) {
				String url;
				
				// A ratioX below 0.5 picks the first address, and 0.5 or more picks the second. So
				// 0.3 opens the first, and exactly 0.5 opens the second.
				if ( ratioX < 0.5 )
					url = "http://www.facebook.com/renvelia";
				else
					url = "http://twitter.com/renvelia";
				
				Intent intent = new Intent( Intent.ACTION_VIEW );
				intent.setData( Uri.parse( url ) );
				// The button's context starts whatever activity the system resolves for the parsed
				// URL.
				b.getContext().startActivity( intent );
			}
		};
		MultiButton fbTwitter = ( MultiButton ) findViewById( R.id.btnInfoFBTwitter );
		fbTwitter.setOnRatioClickListener( _fbTwitterClickListener );
	}
	
	@Override
	public int getTitleType()
	{
		return AbstractViewFlipperView.TITLE_MODAL;
	}
	
	public interface Listener
	{
		void showRecommend();
		void showFeedback();
		void showContact();
		void showPrivacy();
		void showImprint();
		void showProfileFAQ();
	}
	
	public Listener	listener;
}
