/*
 * Stand-in for the wallpaper web service (stubs/, not the real service): a small HTTP server on
 * 127.0.0.1:80 that holds a set of wallpapers and computes each JSON answer of
 * /wcfservice/MyDramaService.svc/NAME from them per request. Image URLs point back at it, and it
 * answers each with a small PNG of one solid colour. stubs/hosts maps the service's host names here.
 */
package stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperService {
	static final String[] CATEGORIES = { "Nature", "Animal", "City", "Space", "Cars" };
	static final int[] SIZES = { 60, 40, 25, 20, 15 };
	static final int PAGE = 50;

	/** Each request as "NAME body", in the order they came. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	static final List<Wallpaper> wallpapers = new ArrayList<>();
	static HttpServer server;

	static class Wallpaper {
		int id;
		String title;
		String category;
		int download;
		LocalDate date;
	}

	static {
		Random random = new Random(7);
		LocalDate today = LocalDate.now();
		int id = 1;
		for (int c = 0; c < CATEGORIES.length; c++) {
			for (int k = 1; k <= SIZES[c]; k++) {
				Wallpaper w = new Wallpaper();
				w.id = id++;
				w.title = CATEGORIES[c] + " " + k;
				w.category = CATEGORIES[c];
				w.download = random.nextInt(5000);
				w.date = today.minusDays(random.nextInt(120));
				wallpapers.add(w);
			}
		}
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/wcfservice/MyDramaService.svc/", WallpaperService::answer);
		server.createContext("/images/", WallpaperService::image);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void answer(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(name + " " + body);
		try {
			send(exchange, 200, "application/json; charset=utf-8", reply(exchange, name, body).toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | IllegalArgumentException e) {
			send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	static JSONArray reply(HttpExchange exchange, String name, String body) throws JSONException {
		JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		int offset = request.optInt("mylimit", 0);
		LocalDate newest = wallpapers.stream().map(w -> w.date).max(Comparator.naturalOrder()).get();
		Comparator<Wallpaper> byNewest = Comparator.comparing((Wallpaper w) -> w.date).reversed();
		Comparator<Wallpaper> byDownload = Comparator.comparingInt((Wallpaper w) -> w.download).reversed();
		switch (name) {
		case "GetWallpapersCategoryJSON":
			return categories(base);
		case "GetLimitedDramasJSON":
			return page(base, w -> true, byNewest, offset, offset + PAGE);
		case "GetShuffleWallpapersJSON":
			return page(base, w -> true, null, offset, offset + PAGE);
		case "GetAllPopularWallpaperJSON":
			return page(base, w -> true, byDownload, offset, offset + PAGE);
		case "GetDailyPopularWallpaperJSON":
			return page(base, w -> w.date.equals(newest), byDownload, offset, offset + PAGE);
		case "GetDailyMonthlyWallpaperJSON":
			return page(base, w -> w.date.isAfter(newest.minusDays(30)), byDownload, offset, offset + PAGE);
		case "GetLimitedCategoriesWallpaperJSON":
			String category = request.optString("categoryname");
			return page(base, w -> w.category.equals(category), byNewest, request.optInt("startlimit", 0),
					request.optInt("endlimit", PAGE));
		default:
			throw new IllegalArgumentException("No such operation: " + name);
		}
	}

	/** The matching wallpapers in the given order (random where none), from start up to end. */
	static JSONArray page(String base, Predicate<Wallpaper> filter, Comparator<Wallpaper> order, int start, int end)
			throws JSONException {
		List<Wallpaper> list = new ArrayList<>();
		for (Wallpaper w : wallpapers) {
			if (filter.test(w)) {
				list.add(w);
			}
		}
		if (order == null) {
			Collections.shuffle(list);
		} else {
			list.sort(order);
		}
		JSONArray reply = new JSONArray();
		for (int i = Math.max(start, 0); i < Math.min(end, list.size()); i++) {
			Wallpaper w = list.get(i);
			JSONObject obj = new JSONObject();
			obj.put("ID", w.id);
			obj.put("TITLE", w.title);
			obj.put("THUMBNAIL_IMAGE_URL", base + "/images/thumb/" + w.id + ".png");
			obj.put("IMAGEURL", base + "/images/thumb/" + w.id + ".png");
			obj.put("FULL_IMAGE_URL", base + "/images/full/" + w.id + ".png");
			obj.put("DOWNLOAD", w.download);
			obj.put("CATEGORY_NAME", w.category);
			obj.put("DATE", w.date.toString());
			obj.put("STATUS", true);
			reply.put(obj);
		}
		return reply;
	}

	static JSONArray categories(String base) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int c = 0; c < CATEGORIES.length; c++) {
			int count = 0;
			Wallpaper first = null;
			for (Wallpaper w : wallpapers) {
				if (w.category.equals(CATEGORIES[c])) {
					count++;
					first = first == null ? w : first;
				}
			}
			JSONObject obj = new JSONObject();
			obj.put("ID", c + 1);
			obj.put("CATEGORY_NAME", CATEGORIES[c]);
			obj.put("TITLE", CATEGORIES[c]);
			obj.put("IMAGE_URL", base + "/images/thumb/" + first.id + ".png");
			obj.put("IMAGEURL", base + "/images/thumb/" + first.id + ".png");
			obj.put("COUNT", count);
			reply.put(obj);
		}
		return reply;
	}

	/** /images/thumb/ID.png or /images/full/ID.png: one solid colour, picked by the id. */
	static void image(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		boolean full = parts[2].equals("full");
		int id = Integer.parseInt(parts[3].replace(".png", ""));
		BufferedImage img = new BufferedImage(full ? 240 : 60, full ? 400 : 60, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.6f, 0.8f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(exchange, 200, "image/png", out.toByteArray());
	}

	static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(data);
		}
	}
}
