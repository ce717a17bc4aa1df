/*
 * Stand-in for the cinema backend: HTTP on port 80 and HTTPS on port 443 of the address that the
 * app's host names resolve to (stubs/hosts). Tests and the app's start run it in-process.
 */
package backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both servers share the endpoints and one worker thread, so an endpoint's state needs no locks.
 * Each start makes new endpoints, so state kept in them begins empty.
 */
public class Backend {

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService worker;

	public static synchronized void start() throws IOException {
		InetAddress address = InetAddress.getByName("www.kino-app.example");
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		worker = Executors.newSingleThreadExecutor(run -> {
			Thread thread = new Thread(run, "backend");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(worker);
		https.setExecutor(worker);

		// one line per endpoint: the path it answers (and all below it) on every host name; those
		// that take a login's password over https alone
		route("/art/xml/", new ProgramEndpoint());
		route("/Extern/App/Splash/", new SplashEndpoint());
		route("/images/", new ImageEndpoint());
		Accounts accounts = new Accounts();
		secure("/Extern/App/UserInfo/", new UserInfoEndpoint(accounts));
		route("/Extern/App/Register", new RegisterEndpoint(accounts));
		secure("/Extern/App/Reminder", new ReminderEndpoint(accounts));
		route("/Extern/App/SendFeedback", new FeedbackEndpoint());
		route("/Extern/App/Reservierung/", new ReservationEndpoint());
		secure("/Extern/App/GetUserToken", new ShopTokenEndpoint(accounts));
		route("/prod/", new ContentEndpoint());
		route("/Extern/App/FilmInfo/", new FilmInfoEndpoint());
		secure("/Extern/App/TicketAlarm", new TicketAlarmEndpoint(accounts));

		http.start();
		https.start();
		log("listening on " + address.getHostAddress() + ", ports 80 and 443");
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			worker.shutdownNow();
			http = null;
			https = null;
		}
	}

	public static void log(String message) {
		System.out.println("[backend] " + message);
	}

	private static void route(String path, HttpHandler endpoint) {
		http.createContext(path, endpoint);
		https.createContext(path, endpoint);
	}

	private static void secure(String path, HttpHandler endpoint) {
		https.createContext(path, endpoint);
	}

	/** The key pair the build made with keytool (pom.xml, -Dbackend.keystore and -Dbackend.storepass). */
	private static SSLContext sslContext() throws IOException {
		try {
			char[] password = System.getProperty("backend.storepass").toCharArray();
			KeyStore store = KeyStore.getInstance(new File(System.getProperty("backend.keystore")), password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
