/*
 * Offers one button that recommends the app by sharing a fixed plain-text message. Tapping it
 * builds a send intent with a subject and a body and hands it to the system chooser, where the
 * user picks the app that sends it.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import de.renvelia.R;

public class InfoRecommendView extends AbstractViewFlipperView
{
	public InfoRecommendView( Context context )
	{
		super( context );
		
		LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.info_recommend, this );
		
		setTitle( getContext().getString( R.string.titleInfoRecommend ) );
		
		OnClickListener _recommendClickListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Context context = getContext();
				Intent intent = new Intent( android.content.Intent.ACTION_SEND );
				// The plain-text type limits the chooser to apps that accept text shares. Those
				// apps read the subject and text extras.
				intent.setType( "text/plain" );
				intent.putExtra( android.content.Intent.EXTRA_SUBJECT, "RenveLia App" );
				intent.putExtra( android.content.Intent.EXTRA_TEXT, "Ich möchte dir die RenveLia-Android-App empfehlen!" );
				
				// create intent chooser dialog
				context.startActivity( Intent.createChooser( intent, "Nachricht senden via..." ) );
			}
		};
		findViewById( R.id.btnInfoSendRecommendation ).setOnClickListener( _recommendClickListener );
	}
	
	@Override
	public int getTitleType()
	{
		return AbstractViewFlipperView.TITLE_MODAL;
	}
}
