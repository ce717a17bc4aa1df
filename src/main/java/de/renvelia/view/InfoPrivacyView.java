/*
 * Shows the static privacy text from its layout under the privacy title, using the modal title
 * type, and adds no click handlers of its own.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;

import de.renvelia.R;

public class InfoPrivacyView extends AbstractViewFlipperView
{
	public InfoPrivacyView( Context context )
	{
		super( context );
		
		LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.info_privacy, this );
		
		setTitle( getContext().getString( R.string.titleInfoPrivacy ) );
	}
	
	@Override
	public int getTitleType()
	{
		return AbstractViewFlipperView.TITLE_MODAL;
	}
	
	public interface Listener
	{
		void showAboutTheApp();
	}
	
	public Listener	listener;
}
