// STAND-IN, not the real thing: a plain replacement for the Keyline Apps ad server
// (www.keyline.example/ads/), an ad service that can't be had here. It serves one ad given
// on the command line and prints the clicks that the app logs.
// Run: java stubs/AdServer.java PORT LINK LABEL
// and start the emulator with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import javax.imageio.ImageIO;

public class AdServer {

	public static void main(String[] args) throws IOException {
		byte[] ad = (args[1] + "\nhttp://www.keyline.example/ads/banner.png\n" + args[2] + "\n").getBytes(UTF_8);
		ByteArrayOutputStream banner = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB), "png", banner);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/ads/ad.php", exchange -> answer(exchange, ad));
		server.createContext("/ads/banner.png", exchange -> answer(exchange, banner.toByteArray()));
		server.createContext("/ads/log.php", exchange -> {
			for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
				System.out.println(URLDecoder.decode(parameter, UTF_8));
			}
			answer(exchange, "OK".getBytes(UTF_8));
		});
		server.start();
		System.out.println("AdServer listening on 127.0.0.1:" + args[0]);
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
