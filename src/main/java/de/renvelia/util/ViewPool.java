/*
 * Recycles inflated views: get returns a pooled view if there is one and otherwise inflates a new
 * one, while release and suck put views back into the pool.
 */
package de.renvelia.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import de.renvelia.view.ViewChildrenIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ViewPool<T extends View> {
	private LayoutInflater _inflater;	
	private Set<T> _pool;
	
	@Inject
	public ViewPool(Context context) {
		_inflater = LayoutInflater.from(context);
		_pool = new HashSet<T>();
	}
	
	@SuppressWarnings("unchecked")
	public T get(int resID, ViewGroup root) {
		T pooledView;
		
		// HashSet has no order, so any pooled view may come back, and resID is ignored then; it
		// only matters when the pool is empty.
		Iterator<T> it = _pool.iterator();		
		if(it.hasNext()) {
			pooledView = it.next();
			_pool.remove(pooledView);
		} else{ 
			// With attachToRoot false, root only supplies layout params, and the caller adds the
			// view itself.
			pooledView = (T) _inflater.inflate(resID, root, false);
		}
		
		return pooledView;
	}
	
	public void release(T toRelease) {
		// A view released twice is stored once, since the pool is a set.
		_pool.add(toRelease);
	}
	
	public void suck(ViewGroup parent) {
		for (View v: new ViewChildrenIterator(parent)) {
			release((T) v);
		}
		// Children are pooled first and then detached from the parent, so get can hand them to a
		// new parent.
		parent.removeAllViews();
	}
}
