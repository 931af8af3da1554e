/*
 * Feeds a list view one row per module in the app config, showing each module's name and, when the
 * module has one, an icon decoded from the tabbar_images asset folder. The module list is copied
 * once at construction, so later config changes do not reach the adapter. Row positions follow the
 * order of the config's module values, which SectionClickListener copies the same way to map taps
 * back to modules.
 */
package com.cyvotia.app183142.sections;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {
  private Activity activity;
  private LayoutInflater inflater;
  private List sections;

  public SectionAdapter(Activity activity) {
    this.activity = activity;
    inflater = LayoutInflater.from(activity);
    sections =
        new ArrayList(((SystemManager.getInstance().getConfigModule().getConfig()).getModules())
            .values());
  }

  @Override
  public final int getCount() {
    return sections.size();
  }

  @Override
  public final Object getItem(int index) {
    return sections.get(index);
  }

  @Override
  public final long getItemId(int index) {
    // The position doubles as the id, so ids stay stable only while the list is unchanged.
    return index;
  }

  @Override
  public final View getView(int index, View row, ViewGroup container) {
    ViewHolder holder;
    // Recycled rows reuse their ViewHolder from the tag, avoiding repeated view lookups.
    if (row == null) {
      row = inflater.inflate(R.layout.section_entry, null);
      holder = new ViewHolder();
      holder.imageView = (ImageView) row.findViewById(R.id.sectionIcon);
      holder.title = (TextView) row.findViewById(R.id.sectionName);
      row.setTag(holder);
    } else {
      holder = (ViewHolder) row.getTag();
    }

    ModuleConfig section = (ModuleConfig) sections.get(index);
    holder.title.setText(section.getName());

    if (null != section.getIcon()) {
      String path = "tabbar_images/" + section.getIcon();
      InputStream iconStream = null;
      try {
        iconStream = activity.getAssets().open(path);
        // The icon is decoded on every bind, on the calling thread; a missing asset is reported
        // and leaves whatever image the row last showed.
        Bitmap bm = BitmapFactory.decodeStream(iconStream);

        holder.imageView.setImageBitmap(bm);
      } catch (IOException e) {
        ErrorReporter.report(e);
      } finally {
        if (iconStream != null) {
          try {
            iconStream.close();
          } catch (IOException ex) {
            ErrorReporter.report(ex);
          }
        }
      }
    } else {
      // A recycled row may still show another module's icon.
      holder.imageView.setImageDrawable(null);
    }
    row.setTag(holder);
    return row;
  }
}
