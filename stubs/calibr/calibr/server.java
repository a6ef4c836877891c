// Small working replacement of the calibration server that main.calibr() talks to
// (http://calibration.example/microwave/getCalibr.php), reached through the JVM's proxy setting
// http.proxyHost=127.0.0.1, http.proxyPort=PORT. Start: java stubs/calibr/calibr/server.java PORT
//  - e=VALUE with MODEL, BRAND, DEVICE: stores VALUE for that device, keeping the lowest one
//    reported, and answers an empty body;
//  - ask=1: answers <VALUE> stored for that device, or an empty body when none is stored.
package calibr;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class server {

	/** Starts the server on 127.0.0.1 and the given port (0: a free one). */
	public static HttpServer start(int port) throws IOException {
		Map<String, Float> stored = new ConcurrentHashMap<>();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/microwave/getCalibr.php", x -> {
			Map<String, String> q = new HashMap<>();
			String query = x.getRequestURI().getRawQuery();
			if (query != null) for (String p : query.split("&")) {
				String[] kv = p.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String device = q.get("MODEL") + "|" + q.get("BRAND") + "|" + q.get("DEVICE");
			String body = "";
			if (q.containsKey("e")) stored.merge(device, Float.parseFloat(q.get("e")), Math::min);
			else if ("1".equals(q.get("ask")) && stored.containsKey(device)) body = "<" + stored.get(device) + ">";
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream o = x.getResponseBody()) {
				o.write(b);
			}
		});
		s.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.parseInt(args[0])).getAddress().getPort();
		System.out.println("calibration server on 127.0.0.1:" + port);
	}
}
