/*
 * Iterates the direct children of a ViewGroup and serves as its own Iterable, so it works in one
 * for-each loop and is not reset afterwards.
 */
package de.renvelia.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public class ViewChildrenIterator implements Iterator<View>, Iterable<View> {

    private int _position;
    private int _numChildren;
    private ViewGroup _parent;
    
    public ViewChildrenIterator(ViewGroup parent) {
        _parent = parent;
        // The child count is fixed here, so children added later are not visited.
        _numChildren = parent.getChildCount();
        _position = 0;
    }
    
    @Override
    public boolean hasNext() {
        if (_position < _numChildren && _numChildren > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View next() {
        // Past the end, getChildAt yields null, which is returned as is.
        return _parent.getChildAt(_position++);
    }

    @Override
    public void remove() {
        throw new RuntimeException("remove() is not implemented");
    }

    @Override
    public Iterator<View> iterator() {
        return this;
    }

}
