// Stand-in for the photo service that the app's remote tools call (not reachable here): a small
// HTTP server on this machine, pointed at by the "artbot.base.url" setting. It keeps uploaded
// images, answers each transform with a plain transform of the uploaded image (for "3dmovie" an
// MP4 that slowly zooms into it, encoded with JCodec), and serves the catalogues as lists of its
// own files under stubs/server/files, and as the collage store's packages.
package photoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jcodec.api.awt.AWTSequenceEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One handler, registered for every path, reads the whole request body and then picks its answer
 * by comparing the path. Any RuntimeException on the way becomes a 400 with no body; such
 * exceptions include an unknown upload id, a missing JSON field or an empty folder. Unmatched
 * paths get a 404. Uploaded images and every reshape result share one ConcurrentHashMap keyed by
 * ids from a single counter starting at 1, so a transform or reshape must name an id returned
 * earlier in the same run. Catalogue replies are built from the sorted contents of folders under
 * the served root. Each entry links back to /files/ on this server through fileUrl, which uses the
 * port picked when the constructor binds port 0. That constructor also starts the server, so url
 * works as soon as start returns, and stop ends it with no delay.
 */
public final class PhotoService {
    private final HttpServer server;
    private final File files;
    private final Map<String, BufferedImage> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private PhotoService(File files) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on a free port of this machine, serving the files under {@code files}. */
    public static PhotoService start(File files) throws IOException {
        return new PhotoService(files);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.equals("/upload")) {
                String id = String.valueOf(nextId.getAndIncrement());
                uploads.put(id, ImageIO.read(new ByteArrayInputStream(filePart(exchange, body))));
                send(exchange, "application/json", ("{\"id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/transform")) {
                String json = new String(body, StandardCharsets.UTF_8);
                BufferedImage image = uploaded(field(json, "id"));
                if ("3dmovie".equals(field(json, "filter"))) {
                    send(exchange, "video/mp4", zoomVideo(image));
                } else {
                    send(exchange, "image/png", png(transform(image, field(json, "filter"))));
                }
            } else if (path.startsWith("/reshape/")) {
                BufferedImage image = uploaded(path.substring(path.lastIndexOf('/') + 1));
                BufferedImage mask = ImageIO.read(new ByteArrayInputStream(filePart(exchange, body)));
                BufferedImage filled = fill(image, mask);
                String id = String.valueOf(nextId.getAndIncrement());
                uploads.put(id, filled); // the next fill works on this result
                exchange.getResponseHeaders().set("image-id", id);
                send(exchange, "image/png", png(filled));
            } else if (path.equals("/cdn/content.json")) {
                send(exchange, "application/json", stickers());
            } else if (path.equals("/cdn2/talmenia_filters_with_without_cartoons.json")) {
                send(exchange, "application/json", artbot());
            } else if (path.equals("/cdn2/collage_patterns.json")) {
                send(exchange, "application/json", list("patterns", "{\"pattern\":\"%s\",\"premium\":false}"));
            } else if (path.equals("/cdn2/light_fx.json")) {
                send(exchange, "application/json", list("light_fx", "{\"light_fx\":\"%s\",\"category\":\"light\",\"premium\":false}"));
            } else if (path.equals("/cdn2/hair_color/luts.json")) {
                send(exchange, "application/json", hairColors());
            } else if (path.equals("/cdn2/bg/bg-images-talmenia.json")) {
                send(exchange, "application/json", backgrounds());
            } else if (path.equals("/store/items")) {
                send(exchange, "application/json", storeItems(exchange.getRequestURI().getQuery()));
            } else if (path.startsWith("/files/") && new File(files, path.substring(7)).isFile()) {
                send(exchange, "image/png", Files.readAllBytes(new File(files, path.substring(7)).toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private BufferedImage uploaded(String id) {
        BufferedImage image = uploads.get(id);
        if (image == null) {
            throw new IllegalArgumentException("no upload " + id);
        }
        return image;
    }

    /** A depth map is the image's brightness; any other filter posterizes the image to four levels a channel. */
    static BufferedImage transform(BufferedImage image, String filter) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
                if ("depth_map".equals(filter)) {
                    int luma = (r * 299 + g * 587 + b * 114) / 1000;
                    out.setRGB(x, y, luma << 16 | luma << 8 | luma);
                } else {
                    out.setRGB(x, y, (r / 64 * 85) << 16 | (g / 64 * 85) << 8 | (b / 64 * 85));
                }
            }
        }
        return out;
    }

    /** Two seconds at 10 frames a second, each frame a little closer to the image's centre. */
    static byte[] zoomVideo(BufferedImage image) throws IOException {
        int width = Math.min(320, image.getWidth()) & ~1;
        int height = (int) ((long) width * image.getHeight() / image.getWidth()) & ~1;
        File file = File.createTempFile("motion", ".mp4");
        try {
            AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, 10);
            for (int frame = 0; frame < 20; frame++) {
                double zoom = 1 + frame * 0.01;
                int w = (int) (image.getWidth() / zoom), h = (int) (image.getHeight() / zoom);
                BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
                scaled.createGraphics().drawImage(image.getSubimage((image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h),
                        0, 0, width, height, null);
                encoder.encodeImage(scaled);
            }
            encoder.finish();
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }

    /** Paints the pixels under the mask's light part with the mean colour of the pixels around them. */
    static BufferedImage fill(BufferedImage image, BufferedImage mask) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        long r = 0, g = 0, b = 0, count = 0;
        boolean[] masked = new boolean[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int mx = x * mask.getWidth() / image.getWidth(), my = y * mask.getHeight() / image.getHeight();
                int m = mask.getRGB(mx, my);
                masked[y * image.getWidth() + x] = (m >>> 24) > 127 && (m >> 8 & 255) > 127;
            }
        }
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                out.setRGB(x, y, rgb);
                boolean edge = !masked[y * image.getWidth() + x]
                        && ((x > 0 && masked[y * image.getWidth() + x - 1]) || (x + 1 < image.getWidth() && masked[y * image.getWidth() + x + 1]));
                if (edge) {
                    r += rgb >> 16 & 255;
                    g += rgb >> 8 & 255;
                    b += rgb & 255;
                    count++;
                }
            }
        }
        int mean = count == 0 ? 0 : (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
        for (int i = 0; i < masked.length; i++) {
            if (masked[i]) {
                out.setRGB(i % image.getWidth(), i / image.getWidth(), mean);
            }
        }
        return out;
    }

    private byte[] stickers() {
        StringBuilder json = new StringBuilder("{");
        File[] categories = sorted(new File(files, "stickers"));
        for (int c = 0; c < categories.length; c++) {
            File[] stickers = sorted(categories[c]);
            json.append(c == 0 ? "" : ",").append('"').append(categories[c].getName()).append("\":{\"order\":\"").append(c)
                    .append("\",\"icon\":\"").append(fileUrl(stickers[0])).append('"');
            for (int s = 0; s < stickers.length; s++) {
                json.append(",\"").append(s).append("\":\"").append(fileUrl(stickers[s])).append('"');
            }
            json.append('}');
        }
        return json.append('}').toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] artbot() {
        StringBuilder json = new StringBuilder("{");
        File[] groups = sorted(new File(files, "artbot"));
        for (int g = 0; g < groups.length; g++) {
            File[] styles = sorted(groups[g]);
            json.append(g == 0 ? "" : ",").append('"').append(groups[g].getName()).append("\":{\"thumbnail\":\"")
                    .append(fileUrl(styles[0])).append("\",\"order\":").append(g).append(",\"filters\":{");
            for (int s = 0; s < styles.length; s++) {
                String name = baseName(styles[s]);
                json.append(s == 0 ? "" : ",").append('"').append(name).append("\":{\"order\":").append(s)
                        .append(",\"premium\":false,\"thumb\":\"").append(fileUrl(styles[s])).append("\",\"transform\":\"").append(name).append("\"}");
            }
            json.append("}}");
        }
        return json.append('}').toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] hairColors() {
        StringBuilder json = new StringBuilder();
        File[] luts = sorted(new File(files, "hair"));
        for (File lut : luts) {
            json.append(json.length() == 0 ? "" : ",").append(String.format("{\"name\":\"%s\",\"dark_lut\":\"%s\",\"white_lut\":\"%s\",\"icon\":\"%s\",\"premium\":false,\"type\":\"LUT_REMOTE\"}",
                    baseName(lut), fileUrl(lut), fileUrl(lut), fileUrl(lut)));
        }
        return ("{\"default\":\"" + baseName(luts[0]) + "\",\"list\":[" + json + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] backgrounds() {
        StringBuilder json = new StringBuilder();
        File[] images = sorted(new File(files, "backgrounds"));
        for (int i = 0; i < images.length; i++) {
            json.append(i == 0 ? "" : ",").append(String.format("\"%s\":{\"order\":%d,\"premium\":false,\"thumb\":\"%s\",\"img\":\"%s\",\"name\":\"%s\"}",
                    baseName(images[i]), i + 1, fileUrl(images[i]), fileUrl(images[i]), baseName(images[i])));
        }
        return ("{\"filters\":{" + json + "}}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The store's packages of a type, a page of them: each sticker folder is one package, and so is
     * the backgrounds folder; other types have none.
     */
    private byte[] storeItems(String query) {
        Map<String, String> params = new java.util.HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], java.net.URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String type = params.get("type");
        java.util.List<File> packages = new java.util.ArrayList<>();
        if ("sticker".equals(type)) {
            packages.addAll(Arrays.asList(sorted(new File(files, "stickers"))));
        } else if ("background".equals(type)) {
            packages.add(new File(files, "backgrounds"));
        }
        if (params.containsKey("q")) {
            packages.removeIf(folder -> !folder.getName().contains(params.get("q")));
        }
        int offset = Integer.parseInt(params.get("offset"));
        int end = Math.min(packages.size(), offset + Integer.parseInt(params.get("limit")));
        StringBuilder json = new StringBuilder();
        for (File folder : packages.subList(Math.min(offset, end), end)) {
            File[] images = sorted(folder);
            StringBuilder urls = new StringBuilder();
            for (File image : images) {
                urls.append(urls.length() == 0 ? "" : ",").append('"').append(fileUrl(image)).append('"');
            }
            json.append(json.length() == 0 ? "" : ",").append(String.format("{\"id\":\"%s-%s\",\"type\":\"%s\",\"title\":\"%s\",\"thumbnail\":\"%s\",\"files\":[%s]}",
                    type, folder.getName(), type, folder.getName(), fileUrl(images[0]), urls));
        }
        return ("{\"items\":[" + json + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] list(String folder, String entry) {
        StringBuilder json = new StringBuilder("[");
        for (File file : sorted(new File(files, folder))) {
            json.append(json.length() == 1 ? "" : ",").append(String.format(entry, fileUrl(file)));
        }
        return json.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    private File[] sorted(File folder) {
        File[] found = folder.listFiles();
        if (found == null || found.length == 0) {
            throw new IllegalStateException("no files in " + folder);
        }
        Arrays.sort(found);
        return found;
    }

    private String fileUrl(File file) {
        return url() + "/files/" + files.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static String field(String json, String name) {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!value.find()) {
            throw new IllegalArgumentException("no " + name);
        }
        return value.group(1);
    }

    /** The content of the first part of a multipart body. */
    private static byte[] filePart(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int end = indexOf(body, boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        throw new IllegalArgumentException("malformed multipart body");
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
