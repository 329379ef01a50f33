/*
 * Checks CJavaUtil's static helpers after MainActivity is launched. It covers language codes from
 * the resource locale, the app code chosen by market type, device facts, opening URLs, vibration,
 * and HTTP fetch and download against a loopback server.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CJavaUtilTest {

	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String languageFor(Locale locale) {
		// GetLanguage reads the locale from this live configuration, so changing it here is
		// enough.
		activity.getResources().getConfiguration().setLocale(locale);
		return CJavaUtil.GetLanguage();
	}

	@Test
	public void languageIsListedOrEnglish() {
		assertEquals("KO", languageFor(Locale.KOREAN));
		assertEquals("ZH-TW", languageFor(new Locale("zh", "TW")));
		// Hong Kong Chinese maps to ZH-CN, not ZH-TW, and an unlisted language such as Swedish
		// falls back to EN.
		assertEquals("ZH-CN", languageFor(new Locale("zh", "HK")));
		assertEquals("EN", languageFor(new Locale("sv", "SE")));
	}

	@Test
	public void appCodeFollowsTheMarketType() {
		// The Tstore market type yields its fixed app id; an unknown type such as 99 yields the
		// second argument as text, "1".
		CJavaUtil.SetPictoSDKParam("game", 1, CJavaUtil.EMT_TSTORE, 0, 0);
		assertEquals("YOUR_TSTORE_APP_ID", CJavaUtil.GetAppCode());

		CJavaUtil.SetPictoSDKParam("game", 1, 99, 0, 0);
		assertEquals("1", CJavaUtil.GetAppCode());
	}

	@Test
	public void deviceFacts() {
		// Clearing the cached value makes GetUUID create one; the second call must return that
		// same value.
		CJavaUtil.m_strUUID = null;
		String uuid = CJavaUtil.GetUUID();
		assertFalse(uuid.isEmpty());
		assertEquals(uuid, CJavaUtil.GetUUID());

		assertEquals("1.0", CJavaUtil.GetAppVer());
		assertNotNull(CJavaUtil.GetCountryCode());
		assertTrue(CJavaUtil.GetGdprLocation());
	}

	@Test
	public void openUrlAndVibrate() {
		// An empty URL starts no activity.
		CJavaUtil.OpenURL("");
		assertNull(shadowOf(activity).getNextStartedActivity());

		CJavaUtil.OpenURL("https://example.com/news");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/news"), started.getData());

		CJavaUtil.Vibrate(450);
		// The shadow vibrator records the requested duration in milliseconds.
		assertEquals(450, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void httpFetchesFromALoopbackServer() throws Exception {
		// A long multibyte UTF-8 body checks that HttpUrl decodes large responses intact.
		String noticeKo = "공지 " + "이벤트 진행 중 ".repeat(100);
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server, "/notice file.txt", "event on");
		serve(server, "/notice_ko.txt", noticeKo);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notice file.txt";
		File download = File.createTempFile("notice", ".txt");
		try {
			// HttpUrl gets the %20-escaped path, while UrlDownload gets the raw one with a space,
			// and both must reach the same context.
			assertEquals("event on", CJavaUtil.HttpUrl(url.replace(" ", "%20"), false));
			assertEquals(noticeKo, CJavaUtil.HttpUrl(url.replace("notice file", "notice_ko"), false));
			assertTrue(CJavaUtil.UrlDownload(url, download.getPath()));
			assertEquals("event on", new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8));
		} finally {
			server.stop(0);
		}

		int closedPort;
		// Binding and then closing a socket leaves a port with nothing listening, so HttpUrl
		// returns "" and UrlDownload returns false.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertEquals("", CJavaUtil.HttpUrl("http://127.0.0.1:" + closedPort + "/", false));
		assertFalse(CJavaUtil.UrlDownload("http://127.0.0.1:" + closedPort + "/", download.getPath()));
	}

	private static void serve(HttpServer server, String path, String text) {
		server.createContext(path, exchange -> {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			// Sends status 200 with the exact byte length, then closes the exchange to end the
			// response.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}
}
