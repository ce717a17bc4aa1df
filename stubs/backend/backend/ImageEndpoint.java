/*
 * Stand-in for the cinema backend: the placeholder images under /images/ (images/*.png). Posters
 * are asked for as {imgname}_w150.jpg or _w300.jpg; both sizes get the movie's one PNG.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImageEndpoint extends Endpoint {

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		String name = rest(exchange).replaceFirst("_w\\d+\\.jpg$", ".png");
		File image = new File(Program.DIR, "images/" + name);
		if (name.matches("\\w+\\.png") && image.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
		} else {
			notFound(exchange);
		}
	}
}
