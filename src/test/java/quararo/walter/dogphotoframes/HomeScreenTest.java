/*
 * Robolectric tests of the home screen: the first-launch storage request and folder, the back
 * button, the grid of promoted apps, the offline toast and the rows of the "more" popup. The
 * promoted-app tests point Bage_Walt_ConstantsBanner.SERVER_URL at a local HttpServer on a free
 * port, and the server field lets the @After method stop it whether or not the test passed.
 */
package quararo.walter.dogphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import quararo.walter.dogphotoframes.addicon.Bage_Walt_ConstantsBanner;
import quararo.walter.dogphotoframes.addicon.Bage_Walt_URLsearchBanner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void firstLaunchAsksForStorageAndMakesTheFolderAndBackGoesHome() {
		Bage_Walt_MainActivity home = AppScreens.home();
		// First launch asks for WRITE_EXTERNAL_STORAGE and makes a directory named after the
		// app_name string on external storage.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name)).isDirectory());

		assertNull(shadowOf(AppScreens.home()).getLastRequestedPermission());

		home.onBackPressed();
		// Back starts a CATEGORY_HOME intent, leaving for the launcher, instead of only finishing.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void gridShowsTheAppsNotInstalledAndAnInstallTapOpensTheStoreAndCountsTheClick() throws Exception {
		// The click handler runs on the server's thread while the test thread reads the list,
		// hence a thread-safe list.
		List<String> clicks = new CopyOnWriteArrayList<>();
		// Port 0 lets the system choose a free port, which getAddress reports below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/applist", exchange -> {
			byte[] body = "com.example.one\tOne\ncom.example.two\tTwo\ncom.example.three\tThree\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/click", exchange -> {
			clicks.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		Bage_Walt_ConstantsBanner.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.two";
		// With com.example.two installed, three listed apps minus one leave the two rows checked
		// below, with Three at position 1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

		ActivityController<Bage_Walt_MainActivity> controller = Robolectric.buildActivity(Bage_Walt_MainActivity.class).setup();
		Bage_Walt_MainActivity home = controller.get();
		GridView grid = home.findViewById(R.id.gridViewapps);
		// The adapter is set only after the list arrives in the background, so the test waits for
		// it.
		AppScreens.idleUntil(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("Three", ((TextView) row.findViewById(R.id.title)).getText().toString());

		row.findViewById(R.id.btn_install).performClick();
		assertEquals("market://details?id=com.example.three", shadowOf(home).getNextStartedActivity().getDataString());
		// The click report reaches the server apart from the store intent, so the test waits until
		// the handler has recorded it.
		AppScreens.idleUntil(() -> !clicks.isEmpty());
		assertEquals("app=com.example.three&from=quararo.walter.dogphotoframes&type=icon", clicks.get(0));

		// After a restart the list is read again in the background; the grid on show keeps its
		// rows until the new list is handed to it.
		installed.packageName = "com.example.one";
		// Reusing the PackageInfo under a new name installs com.example.one as well, so only Three
		// should remain after the reload.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		controller.pause().stop().restart();
		// The paused executor holds background work until runAll, which returns how many tasks
		// ran: the restart starts exactly one list load.
		assertEquals(1, background.runAll());
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Three", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void promotedAppsAreNullWhenTheServerCannotBeReached() throws Exception {
		// Stopping the just-bound server leaves its port with nothing listening, so the request
		// cannot connect; clearing the field keeps stopServer from stopping it again.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Bage_Walt_ConstantsBanner.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.stop(0);
		server = null;
		Bage_Walt_ConstantsBanner.PACKAGE_NAME = "quararo.walter.dogphotoframes";
		assertNull(new Bage_Walt_URLsearchBanner().get_app_packagename_listbanner_icon());
	}

	@Test
	public void offlineAsksForAConnection() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		AppScreens.home();
		assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreRowsShareRateAndShowMoreAppsAndCloseThePopup() {
		Bage_Walt_MainActivity home = AppScreens.home();
		// Parallel arrays: each popup row and a piece of what it should send, a text/plain
		// ACTION_SEND in a chooser for Share, this app's details page for Rate and a developer
		// page for More.
		int[] rows = {R.id.llSetting, R.id.llRate, R.id.llMore};
		String[] sent = {Intent.ACTION_SEND, "details?id=quararo.walter.dogphotoframes", "developer?id="};
		for (int i = 0; i < rows.length; i++) {
			// Each row click closes the popup, so the loop reopens it every time; pop_bg_img is
			// visible while it is open and GONE after.
			home.findViewById(R.id.btn_more).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertEquals(View.VISIBLE, home.findViewById(R.id.pop_bg_img).getVisibility());
			popup.getContentView().findViewById(rows[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			if (i == 0) {
				Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(sent[0], shared.getAction());
				assertEquals("text/plain", shared.getType());
			} else {
				assertTrue(intent.getDataString().contains(sent[i]));
			}
			assertFalse(popup.isShowing());
			assertEquals(View.GONE, home.findViewById(R.id.pop_bg_img).getVisibility());
		}
	}
}
