/*
 * Drives the launch path through SplashActivity and LoginActivity against a replacement server on
 * port 8383, under Robolectric. setUp drops the modules and database SystemManager kept from
 * earlier tests, grants permissions and takes the app's AppConfig, which tests change through its
 * setters before starting the launcher intent. The splash tests measure how long the splash holds
 * from its own startTime field. The login tests fill the form, submit, and poll for either an
 * outcome dialog or the next started activity. A TLS front with a self-signed certificate relays
 * to the server to exercise certificate checking.
 */
package com.cyvotia.app183142.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.ReplacementServer;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.activity.SplashActivity;
import com.cyvotia.app183142.login.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash (with and without splash_url, its min and max hold), the routing after it and the
 * login screen against the replacement server. Config variations go through AppConfig's setters
 * (this package) after the config is read.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest
{
	/**
	 * First feed of the sample config; the splash's prefetch is checked by finding it in the feed
	 * cache.
	 */
	private static final String FEED = "http://localhost:8383/feeds/news.rss";
	/**
	 * The hold bounds: the splash stays at least MIN, and when the feed never arrives it leaves
	 * near MAX, which equals splash.max.ms in the shipped config.
	 */
	private static final long MIN = 3000;
	private static final long MAX = 5000;

	private ReplacementServer server;
	private Application app;
	/**
	 * The instance the app itself reads, so setter calls here change what the splash and login
	 * see.
	 */
	private AppConfig config;

	@Before
	public void setUp() throws Exception
	{
		server = new ReplacementServer().start(8383);
		app = RuntimeEnvironment.getApplication();
		// SystemManager outlives each test's Application: drop the modules (and the database) an
		// earlier test left, as a new process would.
		SystemManager.getInstance().getDatabaseModule().stop(app);
		SystemManager.getInstance().stop(app);
		Device.grantPermissions();
		config = SystemManager.getInstance().getConfigModule().getConfig();
	}

	@After
	public void tearDown() throws Exception
	{
		server.stop();
		// The next test's Application reads the shipped config again.
		SystemManager.getInstance().getConfigModule().stop(app);
	}

	@Test
	public void withoutSplashUrlTheSplashGoesStraightOnToMainOrToLoginWhenConfigAsks() throws Exception
	{
		// With default config the splash starts MainActivity at once and finishes; the same config
		// is then switched to login and the launcher started again.
		Activity splash = Device.start(launcher());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		config.setLoginEnabled(true);
		splash = Device.start(launcher());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login URL travels as this extra and equals the config's login URL.
		assertEquals("http://localhost:8383/login", next.getStringExtra("com.cyvotia.app183142.UiExtra.URL"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashPrefetchesTheFirstFeedHoldsAtLeastMinAndTakesAFeedInTheDatabaseAsArrived() throws Exception
	{
		config.setSplashUrl("http://localhost:8383/images/photo-blue.png");
		// First hold, with the server up: the prefetched feed lands in the cache checked next.
		assertTrue(holdOfSplash() >= MIN);
		assertNotNull(SystemManager.getInstance().getFeedModule().getFeedManager().getCachedFeed(FEED));

		// The feed is now in the database: with the server down it still counts as arrived.
		server.stop();
		// Second hold: the feed found in the database ends the wait at MIN instead of MAX.
		long held = holdOfSplash();
		assertTrue("held " + held, held >= MIN && held < MAX);
	}

	@Test
	public void splashLeavesAfterMaxWhenTheFeedDoesNotArrive() throws Exception
	{
		config.setSplashUrl("http://localhost:8383/images/photo-blue.png");
		server.stop();
		long held = holdOfSplash();
		// The 2000 ms upper slack allows for the 20 ms polling in holdOfSplash.
		assertTrue("held " + held, held >= MAX && held < MAX + 2000);
	}

	@Test
	public void submitIsEnabledOnlyWhileBothFieldsHoldText() throws Exception
	{
		LoginActivity login = openLogin();
		Button submit = (Button) login.findViewById(R.id.login_activity_submission_button);
		assertFalse(submit.isEnabled());
		field(login, R.id.login_activity_username_field).setText("demo");
		assertFalse(submit.isEnabled());
		// Whitespace-only text counts as empty and keeps submit disabled, as does clearing the
		// username once both were filled.
		field(login, R.id.login_activity_password_field).setText("  ");
		assertFalse(submit.isEnabled());
		field(login, R.id.login_activity_password_field).setText("demo123");
		assertTrue(submit.isEnabled());
		field(login, R.id.login_activity_username_field).setText("");
		assertFalse(submit.isEnabled());
	}

	@Test
	public void aValidAccountShowsProgressThenOpensMainAndClosesLogin() throws Exception
	{
		LoginActivity login = openLogin();
		submit(login, "demo", "demo123");
		// Right after the click the latest dialog is the progress dialog, shown before any answer
		// arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		// null means an activity started rather than an outcome dialog showing.
		assertNull(awaitOutcome(login));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void eachFailureShowsItsOwnMessage() throws Exception
	{
		LoginActivity login = openLogin();
		submit(login, "demo", "wrong");
		AlertDialog outcome = awaitOutcome(login);
		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), message(outcome));
		// Wrong credentials clear the password and keep the username, while a network error
		// further down keeps the password.
		assertEquals("", field(login, R.id.login_activity_password_field).getText().toString());
		assertEquals("demo", field(login, R.id.login_activity_username_field).getText().toString());
		// Dismisses this dialog so the next awaitOutcome does not return it while it is still
		// showing.
		outcome.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		// With the server down the same valid account now ends in the network error message.
		server.stop();
		submit(login, "demo", "demo123");
		assertEquals(login.getString(R.string.login_activity_network_error_notification), message(awaitOutcome(login)));
		assertEquals("demo123", field(login, R.id.login_activity_password_field).getText().toString());
	}

	@Test
	public void anAnswerOtherThan2xxShowsTheServerMessage() throws Exception
	{
		// The replacement server answers a POST to a file with 405.
		config.setLoginUrl(FEED);
		LoginActivity login = openLogin();
		submit(login, "demo", "demo123");
		// The server error message differs from the invalid credentials one, so a non-2xx answer
		// is told apart from a rejected login.
		assertEquals(login.getString(R.string.login_activity_server_error_notification), message(awaitOutcome(login)));
	}

	@Test
	public void allowingUntrustedSslPicksTheSecureClientWhichReportsAnUntrustedCertificate() throws Exception
	{
		// The secure client checks certificates against the platform's trust store (TrustAllManager).
		// The default client opens no https on this host: android-all's framework copy of
		// org.apache.http.conn.ssl.SSLSocketFactory shadows httpclient's, and the task dies.
		try (ServerSocket front = untrustedTlsFront())
		{
			// The front listened on port 0, so its actual port is read back here.
			config.setLoginUrl("https://localhost:" + front.getLocalPort() + "/login");
			config.setAllowUntrustedSsl(true);
			LoginActivity login = openLogin();
			submit(login, "demo", "demo123");
			// The self-signed certificate fails the check, giving the secure connection message
			// rather than the network one.
			assertEquals(login.getString(R.string.login_activity_secure_connection_error_notification), message(awaitOutcome(login)));
		}
	}

	private Intent launcher()
	{
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/**
	 * Starts the launcher, checks it shows splash_screen (icon, spinner) and waits for the next
	 * screen. Returns how long the splash held from its startTime (a little more, never less).
	 */
	private long holdOfSplash() throws Exception
	{
		// Drains intents left by earlier launches, so the peek below sees only this splash's
		// successor.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		Activity splash = Device.start(launcher());
		// The content view's first child is the splash layout, whose second child must be the
		// spinner.
		ViewGroup screen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(screen.getChildAt(1) instanceof ProgressBar);
		Field startTime = SplashActivity.class.getDeclaredField("startTime");
		startTime.setAccessible(true);
		// The hold is measured from the time the splash recorded itself, so it is never shorter
		// than the real hold.
		long start = startTime.getLong(splash);
		// The wait is bounded at MAX + 5000 ms, so a splash that never leaves fails at the next
		// assertion instead of hanging.
		while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() - start < MAX + 5000)
			Device.settle(20);
		long held = System.currentTimeMillis() - start;
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		return held;
	}

	private LoginActivity openLogin() throws Exception
	{
		config.setLoginEnabled(true);
		// Enables login, then hands Device.follow the launcher, a predicate picking LoginActivity
		// and a 10000 ms bound.
		return (LoginActivity) Device.follow(launcher(), a -> a instanceof LoginActivity, 10000);
	}

	private static EditText field(Activity login, int id)
	{
		return (EditText) login.findViewById(id);
	}

	private static void submit(LoginActivity login, String username, String password)
	{
		// Both fields are set before the click, so the button's enabled state reflects both
		// values.
		field(login, R.id.login_activity_username_field).setText(username);
		field(login, R.id.login_activity_password_field).setText(password);
		login.findViewById(R.id.login_activity_submission_button).performClick();
	}

	/** Waits for the login's outcome: the outcome dialog shown, or null when an activity starts. */
	private AlertDialog awaitOutcome(LoginActivity login) throws Exception
	{
		// Polls every 20 ms for up to 20 s; when a dialog and a started activity both appear in
		// one pass, the dialog wins.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; )
		{
			Device.settle(20);
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so it is excluded, and isShowing skips outcome
			// dialogs already dismissed.
			if (latest != null && !(latest instanceof ProgressDialog) && latest.isShowing())
				return latest;
			if (shadowOf(app).peekNextStartedActivity() != null)
				return null;
		}
		throw new AssertionError("no outcome");
	}

	private static String message(AlertDialog dialog)
	{
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** A TLS front with a self-signed certificate for localhost, relaying to the replacement server. */
	private static ServerSocket untrustedTlsFront() throws Exception
	{
		// The keystore file is written in the app's cache directory.
		File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "untrusted.p12");
		char[] pass = "sample-pass".toCharArray();
		// Uses the JDK's keytool to make an RSA key with a self-signed certificate for localhost,
		// including a localhost DNS name, so the host name matches and only trust fails.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
				"-storepass", new String(pass), "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost", "-validity", "2")
				.redirectErrorStream(true).start();
		// Drains keytool's merged output so it cannot block on a full pipe before waitFor.
		keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store))
		{
			keys.load(in, pass);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null trust managers and random source take the defaults; a server socket needs only the
		// key managers.
		tls.init(managers.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port; backlog 10, bound to loopback only.
		ServerSocket front = tls.getServerSocketFactory().createServerSocket(0, 10, InetAddress.getLoopbackAddress());
		daemon(() -> {
			// Once the caller closes the socket, accept throws, daemon swallows it, and the loop
			// ends.
			while (!front.isClosed())
			{
				Socket client = front.accept();
				// Each accepted client gets a plain socket to the server and one relay thread per
				// direction.
				Socket back = new Socket(InetAddress.getLoopbackAddress(), 8383);
				daemon(() -> relay(client, back));
				daemon(() -> relay(back, client));
			}
		});
		return front;
	}

	private interface Work
	{
		void run() throws Exception;
	}

	private static void daemon(Work work)
	{
		// Any exception ends the thread silently; as a daemon it never keeps the JVM alive.
		Thread thread = new Thread(() -> {
			try
			{
				work.run();
			}
			catch (Exception ended)
			{
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void relay(Socket from, Socket to) throws Exception
	{
		// Both sockets close when the copy ends, so the opposite relay's read also ends.
		try (Socket in = from; Socket out = to)
		{
			in.getInputStream().transferTo(out.getOutputStream());
		}
	}
}
