/*
 * Checks, under Robolectric with SessionPingTest's DeviceApp, three things: a MainActivity launch
 * opens a Flurry session that logs one SESSION event with the app metadata, Crittercism starts
 * with the configured id, key and secret, and ErrorReporter logs each error but forwards it to
 * Flurry only while a session is open. setUp turns Flurry on in the app's loaded properties and
 * starts a replacement server on 8383, and tearDown closes the screens, stops the server and puts
 * the properties back. Flurry and Crittercism state is read by reflection on their static fields,
 * so counts are taken relative to what earlier tests left there.
 */
package com.cyvotia.app183142.background;

import static com.cyvotia.app183142.background.SessionPingTest.field;
import static com.cyvotia.app183142.background.SessionPingTest.launch;
import static com.cyvotia.app183142.background.SessionPingTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import backend.ReplacementServer;

import com.crittercism.app.Crittercism;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Flurry sessions and events, Crittercism's start, and errors reported through ErrorReporter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionPingTest.DeviceApp.class)
public class AnalyticsAndErrorsTest
{
	private ReplacementServer server;
	/**
	 * Snapshot of the app's properties before setUp edits them, cloned so later edits to the live
	 * object do not reach it.
	 */
	private Properties original;

	@Before
	public void setUp() throws Exception
	{
		original = (Properties) settings().clone();
		settings().setProperty("flurry.enabled", "true");
		settings().setProperty("flurry.id", "FLURRY-KEY-1");
		// Port 8383 is the host the bundled config names, so the launch's network calls reach this
		// server.
		server = new ReplacementServer().start(8383);
	}

	@After
	public void tearDown() throws Exception
	{
		// Screens close first, so their feed loads can end while the server still answers.
		SessionPingTest.closeScreens();
		server.stop();
		// clear before putAll also drops keys a test added, such as the crittercism ones, instead
		// of only overwriting the shipped ones.
		settings().clear();
		settings().putAll(original);
	}

	@Test
	public void startOpensAFlurrySessionWithTheSessionEventAndStopClosesIt() throws Exception
	{
		// FlurryAgent's event list is static and filled by earlier tests, so one launch must add
		// exactly one entry, at index events.
		int events = flurry("events").size();
		ActivityController<MainActivity> main = launch();
		assertEquals(true, field(FlurryAgent.class, "sessionOpen"));
		assertEquals("FLURRY-KEY-1", field(FlurryAgent.class, "apiKey"));
		List<Object[]> logged = flurry("events");
		assertEquals(events + 1, logged.size());
		// Each event entry is an Object array holding the event name, then its parameters map.
		assertEquals("SESSION", logged.get(events)[0]);
		Map<String, String> metadata = new HashMap<>();
		metadata.put("APP_ID", "183142");
		metadata.put("BUILD_ID", "1");
		metadata.put("USER_ID", "demo");
		metadata.put("Display name", "CyvoTia Sample");
		metadata.put("Revision", "1.0");
		assertEquals(metadata, logged.get(events)[1]);

		// After the activity's stop path the static session flag reads false.
		main.pause().stop();
		assertEquals(false, field(FlurryAgent.class, "sessionOpen"));
	}

	@Test
	public void crittercismStartsWithItsIdKeyAndSecretAndTheAppMetadata() throws Exception
	{
		settings().setProperty("crittercism.id", "crit-id");
		settings().setProperty("crittercism.key", "crit-key");
		settings().setProperty("crittercism.secret", "crit-secret");
		// Read before launch so assertNotSame shows the start installed a new metadata object.
		Object before = field(Crittercism.class, "metadata");
		launch();
		assertEquals("crit-id", field(Crittercism.class, "appId"));
		assertEquals("crit-key", field(Crittercism.class, "key"));
		assertEquals("crit-secret", field(Crittercism.class, "secret"));
		JSONObject metadata = (JSONObject) field(Crittercism.class, "metadata");
		assertNotSame(before, metadata);
		assertEquals("183142", metadata.getString("APP_ID"));
		assertEquals("1", metadata.getString("BUILD_ID"));
		assertEquals("demo", metadata.getString("USER_ID"));
		assertEquals("CyvoTia Sample", metadata.getString("Display name"));
		assertEquals("1.0", metadata.getString("Revision"));
	}

	@Test
	public void aReportedErrorIsLoggedAndGoesToFlurryOnlyWhileItsSessionIsOpen() throws Exception
	{
		ActivityController<MainActivity> main = launch();
		// Baseline taken after launch, so nothing reported during start-up counts.
		int errors = flurry("errors").size();
		IllegalStateException open = new IllegalStateException("disk full");
		// report writes an ERROR log under tag CyvoTia carrying this same Throwable and, with the
		// session open, appends a String array of message, stack trace and simple class name.
		ErrorReporter.report(open);
		assertTrue(logged(open));
		List<String[]> sent = flurry("errors");
		assertEquals(errors + 1, sent.size());
		assertEquals("disk full", sent.get(errors)[0]);
		assertTrue(sent.get(errors)[1].startsWith("java.lang.IllegalStateException: disk full"));
		assertEquals("IllegalStateException", sent.get(errors)[2]);

		// After stop, the error below is still logged but the Flurry list stays at errors + 1.
		main.pause().stop();
		IOException closed = new IOException("after stop");
		ErrorReporter.report(closed);
		assertTrue(logged(closed));
		assertEquals(errors + 1, flurry("errors").size());
	}

	@Test
	public void theTraceGoesToFlurryCutTo255CharactersAndAMissingMessageNamesTheClass() throws Exception
	{
		launch();
		int errors = flurry("errors").size();
		// The cause adds a Caused by section, pushing the printed trace past 255 characters, so
		// the cut is actually exercised.
		RuntimeException deep = new RuntimeException("outer", new IOException("inner"));
		ErrorReporter.report(deep);
		Exception bare = new UnsupportedOperationException();
		// With no stack frames the printed trace is just the class line, so it is compared whole;
		// with no message, the first field falls back to the simple class name.
		bare.setStackTrace(new StackTraceElement[0]);
		ErrorReporter.report(bare);

		List<String[]> sent = flurry("errors");
		assertEquals(errors + 2, sent.size());
		assertTrue(trace(deep).length() > 255);
		assertEquals(trace(deep).substring(0, 255), sent.get(errors)[1]);
		assertEquals("UnsupportedOperationException", sent.get(errors + 1)[0]);
		assertEquals(trace(bare), sent.get(errors + 1)[1]);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> flurry(String kept) throws Exception
	{
		// Unchecked cast of a static FlurryAgent list picked by name; callers choose the element
		// type, Object[] for events and String[] for errors.
		return (List<T>) field(FlurryAgent.class, kept);
	}

	private static boolean logged(Throwable t)
	{
		// Matches by identity, so a similar log from another report does not count.
		return ShadowLog.getLogsForTag("CyvoTia").stream().anyMatch(l -> l.type == Log.ERROR && l.throwable == t);
	}

	private static String trace(Throwable t)
	{
		StringWriter out = new StringWriter();
		// Produces the text printStackTrace prints, the reference the Flurry trace is compared
		// against.
		t.printStackTrace(new PrintWriter(out, true));
		return out.toString();
	}
}
