/*
 * Picks an id one above the largest id among a view group's direct children. A view that is not a
 * group gives Integer.MAX_VALUE.
 */
package com.cyvotia.app183142.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {
	
    public static int unusedChildId( View root )
    {
        int result = 0;
        if( root instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup) root;
            int childCount = group.getChildCount();
            // Deeper descendants are not examined. Children without an id (-1) never raise the
            // result above 0, so ids 3, 7 and -1 give 8, and an empty group gives 1.
            for( int i = 0; i < childCount; i++ ) {
                int curId = group.getChildAt( i ).getId();
                result = curId > result ? curId : result;
            }
            // Stopping at Integer.MAX_VALUE keeps the id from wrapping to a negative value.
            if( result < Integer.MAX_VALUE )
                result += 1;
        }
        else {
            result = Integer.MAX_VALUE;
        }

        return result;
    }
}
