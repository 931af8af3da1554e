/*
 * Runs as a Robolectric test with native graphics, so the drawn screen holds real pixels. The site
 * folder comes from the site system property, defaulting to stubs/server/site, and the finally
 * stops the server even when the launch times out. Device.launch follows the app's intents for up
 * to 60 s, until showsPrimarySection accepts a MainActivity. Then the header, each drawer section,
 * the shown section and any feed rows are printed, and the decor view is drawn into the PNG.
 */
package com.cyvotia.app183142;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.ReplacementServer;

import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.feed.components.Entity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (./start [site folder]): brings up the replacement server on this machine, launches
 * the app as a device does and follows it to its first screen, prints what that screen shows and
 * writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		ReplacementServer server = new ReplacementServer(new File(System.getProperty("site", "stubs/server/site"))).start(8383);
		try
		{
			Activity screen = Device.launch(AppStart::showsPrimarySection, 60000);
			System.out.println("Screen:   " + screen.getClass().getSimpleName());
			System.out.println("Header:   " + ((TextView) screen.findViewById(R.id.titletext)).getText());
			Adapter sections = ((ListView) screen.findViewById(R.id.section_list)).getAdapter();
			for (int i = 0; i < sections.getCount(); i++)
				System.out.println("Section:  " + ((TextView) sections.getView(i, null, null).findViewById(R.id.sectionName)).getText());
			System.out.println("Showing:  " + ((TextView) screen.findViewById(R.id.slider_text)).getText());
			Adapter rows = ((ListView) screen.findViewById(R.id.feedview)).getAdapter();
			// The null check covers the error-view case, where the feed list may have no adapter;
			// then no rows print.
			for (int i = 0; rows != null && i < rows.getCount(); i++)
				System.out.println("Row:      " + ((Entity) rows.getItem(i)).getTitle());
			System.out.println("Picture:  " + snapshot(screen, new File("target/main-screen.png")));
		}
		finally
		{
			server.stop();
		}
	}

	/** MainActivity rests once its feed list has rows or its error view shows. */
	static boolean showsPrimarySection(Activity activity)
	{
		if (!(activity instanceof MainActivity))
			return false;
		Adapter rows = ((ListView) activity.findViewById(R.id.feedview)).getAdapter();
		// isShown also requires every ancestor to be visible, so an error view inside a hidden
		// container does not count.
		return (rows != null && rows.getCount() > 0) || activity.findViewById(R.id.errorview).isShown();
	}

	static File snapshot(Activity activity, File png) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view; ARGB_8888 keeps full colour and alpha.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates the target folder when it is missing, which FileOutputStream does not do.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
