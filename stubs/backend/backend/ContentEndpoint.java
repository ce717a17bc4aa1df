/*
 * Stand-in for the PosterCam content host (content-host.example): the resolver
 * (/prod/partner/resolve_key.php?key={cinemaID}) answers with the base URL of the cinema's content
 * package, /prod/packages/{key}/, in the scheme it was asked in; below it each package of
 * content/{key}/ is served with its file lists (get_files.php?type=dirs or files, comma-separated
 * paths) and its files.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ContentEndpoint extends Endpoint {

	private static final File PACKAGES = new File(Program.DIR, "content");

	/** The version each package is published in, if not the one its ContentPackage.xml names. */
	private static final Map<String, String> published = new HashMap<String, String>();

	public ContentEndpoint() {
		published.clear();
	}

	/** Publishes a package in another version, as its editors do when they change it. */
	public static void publish(String key, String version) {
		published.put(key, version);
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		String path = rest(exchange);
		String query = exchange.getRequestURI().getQuery();
		if (path.equals("partner/resolve_key.php") && query != null && query.startsWith("key=")) {
			String key = query.substring(4);
			if (key.matches("\\d+") && new File(PACKAGES, key).isDirectory()) {
				String scheme = exchange instanceof HttpsExchange ? "https" : "http";
				send(exchange, 200, "text/plain", (scheme + "://content-host.example/prod/packages/" + key + "/").getBytes(StandardCharsets.UTF_8));
				return;
			}
		} else if (path.matches("packages/\\d+/.*")) {
			String key = path.split("/")[1];
			Path dir = new File(PACKAGES, key).toPath();
			Path file = dir.resolve(path.substring(("packages/" + key + "/").length())).normalize();
			if (file.endsWith("get_files.php") && query != null && query.startsWith("type=")) {
				send(exchange, 200, "text/plain", list(dir, query.equals("type=dirs")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (file.startsWith(dir) && Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				if (file.endsWith("ContentPackage.xml") && published.containsKey(key)) {
					body = new String(body, StandardCharsets.UTF_8).replaceFirst("<version>.*</version>", "<version>" + published.get(key) + "</version>").getBytes(StandardCharsets.UTF_8);
				}
				send(exchange, 200, file.toString().endsWith(".html") ? "text/html; charset=UTF-8" : "text/xml; charset=UTF-8", body);
				return;
			}
		}
		notFound(exchange);
	}

	/** The package's directories or files, as paths relative to it. */
	private static String list(Path dir, boolean dirs) throws IOException {
		try (Stream<Path> paths = Files.walk(dir)) {
			return paths.filter(path -> !path.equals(dir) && Files.isDirectory(path) == dirs)
					.map(path -> dir.relativize(path).toString()).collect(Collectors.joining(","));
		}
	}
}
