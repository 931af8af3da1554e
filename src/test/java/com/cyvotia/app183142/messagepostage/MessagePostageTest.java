/*
 * Drives the message posting screen against a local replacement server on port 8383. It checks
 * when submit is enabled, a post with text and a picked picture, a separate error dialog for each
 * failure, a camera picture kept across recreation, and posting through the custom client. Setup
 * grants permissions, which restarts the config module with a device id, and registers Gallery as
 * the media store. Picks and captures then resolve to files the tests choose through Gallery's
 * static fields. Submits poll the looper until the result dialog shows and tap it away, and
 * teardown restarts the config so reflective changes do not carry over.
 */
package com.cyvotia.app183142.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import backend.ReplacementServer;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.core.ConfigService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageTest
{
	/**
	 * A picture under the server's default site folder; tests compare its bytes with the file the
	 * server stored, so it must exist there.
	 */
	private static final File PHOTO = new File(ReplacementServer.defaultSite(), "images/photo-red.png");

	private ReplacementServer server;

	@Before
	public void startServerAndGiveDeviceId() throws Exception
	{
		// A fixed port: the main-screen test asserts that the app's message section url equals
		// server.url() + "/message", so the config points here.
		server = new ReplacementServer().start(8383);
		// Also sets Device.DEVICE_ID and reloads the config with it, which is why the posted
		// device_id matches that constant.
		Device.grantPermissions();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@After
	public void stopServer() throws Exception
	{
		server.stop();
		// Back to the config the app loaded from its assets at start.
		restartConfig(null);
	}

	@Test
	public void submitIsEnabledOnlyWhileTheTextHoldsSomething() throws Exception
	{
		MessagePostageActivity screen = open(server.url() + "/message");
		// A new screen has empty text, so submit starts disabled.
		assertFalse(screen.submitButton.isEnabled());
		screen.messageEditor.setText("Hello");
		assertTrue(screen.submitButton.isEnabled());
		// Whitespace and newlines alone count as empty: "  \n " turns submit off again.
		screen.messageEditor.setText("  \n ");
		assertFalse(screen.submitButton.isEnabled());
	}

	@Test
	public void messageSectionPostsTheTextAndTheGalleryPictureThenClearsTheForm() throws Exception
	{
		Activity main = Device.launch(a -> a instanceof MainActivity, 30000);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Clicks each section whose type is message; the first activity the app queues is the one
		// checked next.
		for (int i = 0; i < sections.getAdapter().getCount(); i++)
			if ("message".equals(((ModuleConfig) sections.getAdapter().getItem(i)).getType()))
				sections.performItemClick(null, i, i);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(server.url() + "/message", next.getStringExtra("com.cyvotia.app183142.UiExtra.URL"));
		MessagePostageActivity screen = (MessagePostageActivity) Device.start(next);

		screen.messageEditor.setText("Hello from the sample");
		Gallery.picture = PHOTO.getPath();
		IntentForResult pick = choosePictureSource(screen, "From the gallery");
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The uri is arbitrary: Gallery.query answers any uri with its single row naming
		// Gallery.picture, so the screen resolves it to PHOTO's path.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(View.VISIBLE, screen.attachmentIndicator.getVisibility());

		screen.submitButton.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is already showing when the click returns; the result only arrives
		// while outcome runs the looper.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals("Your message has been sent.", outcome(screen));

		Properties post = server.messages().get(0);
		assertEquals(Device.DEVICE_ID, post.getProperty("device_id"));
		assertEquals("183142", post.getProperty("application_id"));
		assertEquals("CyvoTia Sample", post.getProperty("application_name"));
		assertEquals("Hello from the sample", post.getProperty("message"));
		// The photo property names the stored file relative to the first message's folder on the
		// server; its bytes must match the original exactly.
		File stored = new File(server.messageDirs().get(0), post.getProperty("photo"));
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), Files.readAllBytes(stored.toPath()));

		// After a success the form resets: empty text, disabled submit, hidden attachment
		// indicator.
		assertEquals("", screen.messageEditor.getText().toString());
		assertFalse(screen.submitButton.isEnabled());
		assertEquals(View.GONE, screen.attachmentIndicator.getVisibility());
		// The attachment is gone: the next message goes without a photo.
		screen.messageEditor.setText("Second");
		screen.submitButton.performClick();
		assertEquals("Your message has been sent.", outcome(screen));
		// The second post carries no photo property at all.
		assertNull(server.messages().get(1).getProperty("photo"));
	}

	@Test
	public void eachFailureShowsItsOwnMessage() throws Exception
	{
		// The server answers a POST to a file with 405.
		assertEquals("The server could not take your message. Please try again later.", submit(open(server.url() + "/feeds/news.rss"), "Hi"));
		try (ServerSocket tls = tlsServerWithoutCertificate())
		{
			// The handshake fails, and the screen reports that as a secure-connection failure
			// rather than a network one.
			assertEquals("A secure connection to the server could not be made.", submit(open("https://localhost:" + tls.getLocalPort() + "/message"), "Hi"));
		}

		// The gallery names a picture that is no longer on the device.
		MessagePostageActivity screen = open(server.url() + "/message");
		Gallery.picture = new File(PHOTO.getParentFile(), "deleted.png").getPath();
		IntentForResult pick = choosePictureSource(screen, "From the gallery");
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		// The pick is accepted without checking the file, so the indicator shows and the missing
		// file surfaces only at submit.
		assertEquals(View.VISIBLE, screen.attachmentIndicator.getVisibility());
		assertEquals("The attached photo could not be found.", submit(screen, "Hi"));

		// Then the camera takes one, but the server is gone: the network message shows, not the last one.
		IntentForResult capture = choosePictureSource(screen, "Take a photo");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Gallery.scanned holds the path the screen handed the media store for the capture;
		// copying the picture there plays the camera writing it.
		Files.copy(PHOTO.toPath(), new File(Gallery.scanned).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The camera result has no data intent; the picture is found through the path recorded in
		// Gallery.scanned.
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Stopped before submit, so the post fails on the connection; the photo now exists, so the
		// photo message must not show again.
		server.stop();
		assertEquals("The server could not be reached. Check your connection and try again.", submit(screen, "Hi"));
		// None of the failing posts reached the server.
		assertTrue(server.messages().isEmpty());
	}

	@Test
	public void aCameraPictureOutlivesARotationAndIsPosted() throws Exception
	{
		// Built with a controller rather than Device.start, so the activity can be recreated as on
		// a rotation.
		ActivityController<MessagePostageActivity> screen = Robolectric.buildActivity(MessagePostageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class)
						.putExtra("com.cyvotia.app183142.UiExtra.URL", server.url() + "/message")).setup();
		IntentForResult capture = choosePictureSource(screen.get(), "Take a photo");
		Files.copy(PHOTO.toPath(), new File(Gallery.scanned).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// recreate destroys the activity and builds a new one from its saved state; screen.get()
		// now returns the new instance, which must still hold the picture.
		screen.recreate();

		assertEquals("Your message has been sent.", submit(screen.get(), "After turning the phone"));
		File stored = new File(server.messageDirs().get(0), server.messages().get(0).getProperty("photo"));
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), Files.readAllBytes(stored.toPath()));
	}

	@Test
	public void untrustedCertificatesSettingPostsThroughTheSecureClient() throws Exception
	{
		// The setter is not public; it changes the live config object, and stopServer's
		// restartConfig reloads it afterwards.
		Method setter = AppConfig.class.getDeclaredMethod("setAllowUntrustedSsl", boolean.class);
		setter.setAccessible(true);
		setter.invoke(SystemManager.getInstance().getConfigModule().getConfig(), true);

		MessagePostageActivity screen = open(server.url() + "/message");
		// Set before open, so the new screen already takes the custom client.
		assertTrue(screen.useCustomHttpClient);
		assertEquals("Your message has been sent.", submit(screen, "Over the secure client"));
		assertEquals("Over the secure client", server.messages().get(0).getProperty("message"));
		// Its https sockets come from PinnedSslSocketFactory: a failed handshake is an SSL failure.
		try (ServerSocket tls = tlsServerWithoutCertificate())
		{
			assertEquals("A secure connection to the server could not be made.", submit(open("https://localhost:" + tls.getLocalPort() + "/message"), "Hi"));
		}
	}

	/** The config module reads the device id when it starts. */
	private static void restartConfig(String deviceId) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// stopServer passes null, clearing the id that Device.grantPermissions set, before the
		// config is read again.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		ConfigService config = SystemManager.getInstance().getConfigModule();
		config.stop(app);
		config.start(app);
	}

	/** An https server that holds no certificate, so every handshake with it fails. */
	private static ServerSocket tlsServerWithoutCertificate() throws Exception
	{
		// Port 0 asks for any free port on the loopback address, with a backlog of 5; tests read
		// the port back with getLocalPort.
		ServerSocket tls = SSLServerSocketFactory.getDefault().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Accepts in the background so each connect gets a handshake attempt; failures are
		// swallowed and the loop waits for the next client. Closing the socket makes accept throw
		// and isClosed true, which ends the thread.
		new Thread(() -> {
			while (!tls.isClosed())
				try (Socket client = tls.accept())
				{
					((SSLSocket) client).startHandshake();
				}
				catch (IOException failed)
				{
				}
		}).start();
		return tls;
	}

	/** The screen as ActivityRouterService opens it for a message module with this url. */
	private static MessagePostageActivity open(String url) throws Exception
	{
		// Device.start runs the activity through create, start and resume in one step.
		return (MessagePostageActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class)
				.putExtra("com.cyvotia.app183142.UiExtra.URL", url));
	}

	/** Taps the attachment button and the named source; returns the picture request the screen makes. */
	private static IntentForResult choosePictureSource(MessagePostageActivity screen, String source)
	{
		screen.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		ShadowAlertDialog sources = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The two sources must stay in this order, since the item is chosen by index.
		assertEquals("From the gallery", sources.getItems()[0].toString());
		assertEquals("Take a photo", sources.getItems()[1].toString());
		// Any name other than "Take a photo" picks the gallery.
		sources.clickOnItem(source.equals("Take a photo") ? 1 : 0);
		// The screen asks for the picture with startActivityForResult; tests feed the answer back
		// with receiveResult.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	private static String submit(MessagePostageActivity screen, String text) throws Exception
	{
		screen.messageEditor.setText(text);
		screen.submitButton.performClick();
		return outcome(screen);
	}

	/** Waits for the outcome dialog, returns its message and taps its button. */
	private static String outcome(MessagePostageActivity screen) throws Exception
	{
		// Up to 300 rounds of settle(100), each sleeping 5 × 20 ms, so about 30 s of real time
		// before failing.
		for (int i = 0; i < 300; i++)
		{
			Dialog latest = ShadowDialog.getLatestDialog();
			// ProgressDialog is itself an AlertDialog, so it is ruled out; isShowing skips a
			// result dialog already tapped away.
			if (latest instanceof AlertDialog && !(latest instanceof ProgressDialog) && latest.isShowing())
			{
				String message = shadowOf((AlertDialog) latest).getMessage().toString();
				((AlertDialog) latest).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
				return message;
			}
			Device.settle(100);
		}
		throw new AssertionError("no outcome dialog");
	}

	/**
	 * The device's media store: its rows name a picture file; a file the camera is to write is
	 * scanned in first (the platform does so for an app targeting SDK < 30).
	 */
	public static final class Gallery extends ContentProvider
	{
		/**
		 * Static because Robolectric creates the provider instance; tests set it before a gallery
		 * pick and query returns it.
		 */
		static String picture;
		/**
		 * Set by call with the path of the file the camera is to write; tests copy the picture
		 * there.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String path, Bundle extras)
		{
			// The extras are ignored; only the path is kept.
			scanned = path;
			Bundle out = new Bundle();
			// Every call answers with the same uri.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return out;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// One DATA column and one row, whatever the uri, projection or selection.
			MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			rows.addRow(new Object[] {picture});
			return rows;
		}

		@Override
		public String getType(Uri uri)
		{
			// Every uri reports a PNG.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			// Inserts are not stored.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
