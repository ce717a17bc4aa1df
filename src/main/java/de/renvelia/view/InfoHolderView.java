/*
 * Acts as the root of the info section and holds a nested ViewAnimator through a
 * ViewAnimatorExtender, whose first view is an InfoListView. It implements the listener interfaces
 * of its child views. Each show method builds a new child view, wires this holder as its listener
 * when the child has one, and pushes the view onto the nested stack. popViewFromAnimator removes
 * the top view. Broadcasts and the isLastView query are handed down to the extender, so the child
 * on top can react to service results.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import de.renvelia.R;

public class InfoHolderView extends AbstractViewFlipperView implements InfoListView.Listener, InfoFeedbackView.Listener, MovieReservationEmailFormView.Listener, InfoContactView.Listener
{
	private ViewAnimatorExtender	_viewAnimatorExtender;

	public InfoHolderView( Context context )
	{
		super( context );
		
		LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.info_holder, this );
		
		setTitle( getContext().getString( R.string.titleInfoMain ) );
		
		// This must run before any show or pop method, because those methods use the extender
		// without a null check.
		_viewAnimatorExtender = new ViewAnimatorExtender( ( ViewAnimator ) findViewById( R.id.subAnimator ) );
		
		InfoListView infoListView = new InfoListView( getContext() );
		// The listener is set before the list is added, so its button taps reach the show methods
		// of this holder.
		infoListView.listener = this;
		_viewAnimatorExtender.addRootViewToAnimator( infoListView );
	}
	
	@Override
	public void broadcastReceived( Intent intent )
	{
		// The null checks here and in isLastView cover calls made while the field is still
		// unassigned. In that case isLastView answers true.
		if ( _viewAnimatorExtender != null )
			_viewAnimatorExtender.broadcastReceived( intent );
	}
	
	@Override
	public int getTitleType()
	{
		return AbstractViewFlipperView.TITLE_MODAL;
	}
	
	@Override
	public boolean isLastView()
	{
		return _viewAnimatorExtender != null ? _viewAnimatorExtender.isLastView() : true;
	}
	
	@Override
	public void showRecommend()
	{
		InfoRecommendView infoRecommendView = new InfoRecommendView( getContext() );
		_viewAnimatorExtender.addViewToAnimator( infoRecommendView );
	}
	
	@Override
	public void showFeedback()
	{
		InfoFeedbackView infoFeedbackView = new InfoFeedbackView( getContext() );
		// The feedback view calls back showMovieReservationEmailForm when no e-mail address is
		// stored. That call pushes the form on top of the feedback view in the same stack.
		infoFeedbackView.listener = this;
		_viewAnimatorExtender.addViewToAnimator( infoFeedbackView );
	}
	
	@Override
	public void showContact()
	{
		ImprintView imprintView = new ImprintView( getContext() );
		_viewAnimatorExtender.addViewToAnimator( imprintView );
	}
	
	@Override
	public void showProfileFAQ()
	{
		ProfileFAQView profileFAQView = new ProfileFAQView( getContext() );
		_viewAnimatorExtender.addViewToAnimator( profileFAQView );
	}
	
	@Override
	public void showPrivacy()
	{
		InfoPrivacyView infoPrivacyView = new InfoPrivacyView( getContext() );
		_viewAnimatorExtender.addViewToAnimator( infoPrivacyView );
	}
	
	@Override
	public void showImprint()
	{
		ImprintView imprintView = new ImprintView( getContext() );
		_viewAnimatorExtender.addViewToAnimator( imprintView );
	}

	@Override
	public void showMovieReservationEmailForm()
	{
		MovieReservationEmailFormView movieReservationEmailFormView = new MovieReservationEmailFormView( getContext() );
		movieReservationEmailFormView.listener = this;

		_viewAnimatorExtender.addViewToAnimator( movieReservationEmailFormView );
	}
	
	@Override
	public void popViewFromAnimator()
	{
		_viewAnimatorExtender.popViewFromAnimator();
	}
	
	@Override
	public int getType()
	{
		return AbstractViewFlipperView.TYPE_MODALROOT;
	}
	
	public Listener	listener;
	
	public interface Listener
	{
	}
}
