/*
 * Walks a ViewGroup's direct children by index and reads the live child list on each call, so
 * adding or removing children mid-walk shifts what is returned.
 */
package ads.banner;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public class ChildViewIterator implements Iterator {
    public final ViewGroup group;
    public int index;

    public ChildViewIterator(ViewGroup viewGroup) {
        this.group = viewGroup;
        this.index = 0;
    }

    @Override
    public View next() {
        return this.group.getChildAt(this.index++);
    }

    @Override
    public boolean hasNext() {
        return this.index < this.group.getChildCount();
    }
}
