// Stand-in for the StickyListHeaders library (outside code, forked): an adapter whose items are grouped under headers.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    /** The header shown above the first item of position's group. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Items with the same id form one group; a group starts where the id changes. */
    long getHeaderId(int position);

    boolean shouldShowAllHotComment();

    boolean shouldShowAllNewComment();
}
