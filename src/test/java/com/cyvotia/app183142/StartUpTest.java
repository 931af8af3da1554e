/*
 * Launches the app under Robolectric against a replacement server on port 8383 and checks that the
 * start ends in MainActivity, showing the sample title and the primary module's four feed rows.
 */
package com.cyvotia.app183142;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import backend.ReplacementServer;

import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.feed.components.Entity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest
{
	private ReplacementServer server;

	@Before
	public void startServer() throws Exception
	{
		server = new ReplacementServer().start(8383);
	}

	@After
	public void stopServer()
	{
		// Stopped after every test so that port 8383 is free for the next start.
		server.stop();
	}

	@Test
	public void launcherLeadsThroughSplashToTheFeedListOfThePrimaryModule() throws Exception
	{
		Activity main = Device.launch(AppStart::showsPrimarySection, 30000);

		assertEquals(MainActivity.class, main.getClass());
		assertEquals("CyvoTia Sample", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		ListView rows = (ListView) main.findViewById(R.id.feedview);
		// Four rows come from the served feed; the titles of rows 0 and 3 pin the order the
		// adapter gives them.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("Morning audio briefing", ((Entity) rows.getAdapter().getItem(0)).getTitle());
		assertEquals("Welcome to the sample app", ((Entity) rows.getAdapter().getItem(3)).getTitle());
	}
}
