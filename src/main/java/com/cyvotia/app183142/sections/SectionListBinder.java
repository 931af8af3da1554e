/*
 * Attaches a fresh SectionAdapter and the given click listener to the activity's section list; the
 * adapter is also kept in a static field.
 */
package com.cyvotia.app183142.sections;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app183142.R;

public final class SectionListBinder {
  private static SectionAdapter sectionAdapter;

  public static final void bind(Activity activity, SectionClickListener listener) {
    ListView view = (ListView) activity.findViewById(R.id.section_list);
    sectionAdapter = new SectionAdapter(activity);
    view.setAdapter(SectionListBinder.sectionAdapter);
    view.setOnItemClickListener(listener);
  }
}
