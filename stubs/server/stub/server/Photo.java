package stub.server;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The photo tasks of the documents gateway, computed with plain java.awt image processing from the
 * uploaded picture ({@code <data>/resources/<resource_id>}); the photo AI of the real service is no
 * served package, so each task is a plain stand-in:
 * <ul>
 * <li>{@code POST /tasks/idphoto} (type 90, size {@code WxH}): the background (colours near the border's,
 * reached from the border) becomes transparent, the subject is cut to its bounds and fitted into WxH;</li>
 * <li>{@code POST /tasks/scale} (type 91): the picture at twice the size (bicubic), then sharpened;</li>
 * <li>{@code POST /tasks/conversion} type 35 ({@code format=remove-shadow}): each pixel divided by the
 * local background light (a coarse maximum, smoothed), which flattens shadows to white paper;</li>
 * <li>{@code POST /tasks/external/watermark} (type 94): light grey marks that stand out from their
 * neighbourhood are found and filled from around them;</li>
 * <li>{@code POST /tasks/watermark} (type 92, {@code mark_resource_id} = black-and-white mask): the white
 * part of the mask is filled from around it.</li>
 * </ul>
 * Work is done when the task is made, so {@code GET /tasks/<kind>/{id}} answers state 1 with {@code file},
 * a link served by {@code GET /files/photo/{name}}. A missing resource answers 404, a bad size 400.
 */
class Photo {
    private static final String BASE = "/app/lightpdf/v2";
    private final StubServer server;
    private final Map<String, String> files = new LinkedHashMap<>();

    private Photo(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Photo photo = new Photo(server);
        server.route("POST", BASE + "/tasks/idphoto", photo::idPhoto);
        server.route("POST", BASE + "/tasks/scale", photo::scale);
        server.route("POST", BASE + "/tasks/conversion", photo::removeShadow);
        server.route("POST", BASE + "/tasks/external/watermark", photo::externalWatermark);
        server.route("POST", BASE + "/tasks/watermark", photo::maskWatermark);
        for (String kind : new String[]{"idphoto", "scale", "conversion", "external/watermark", "watermark"}) {
            server.route("GET", BASE + "/tasks/" + kind + "/{task}", photo::progress);
        }
        server.route("GET", "/files/photo/{name}", photo::file);
    }

    private Object idPhoto(StubServer.Request request) throws Exception {
        String[] size = request.require("size").split("x");
        int width;
        int height;
        try {
            width = Integer.parseInt(size[0]);
            height = Integer.parseInt(size[1]);
        } catch (RuntimeException e) {
            throw new StubServer.Reply(400, "size must be WxH");
        }
        if (width <= 0 || height <= 0 || width > 4096 || height > 4096) {
            throw new StubServer.Reply(400, "size must be WxH");
        }
        return done(cutOut(read(request, "resource_id"), width, height));
    }

    private Object scale(StubServer.Request request) throws Exception {
        BufferedImage in = read(request, "resource_id");
        int factor = Math.max(in.getWidth(), in.getHeight()) * 2 > 4096 ? 1 : 2;
        BufferedImage big = new BufferedImage(in.getWidth() * factor, in.getHeight() * factor, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = big.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(in, 0, 0, big.getWidth(), big.getHeight(), null);
        g.dispose();
        float[] sharpen = {0, -0.5f, 0, -0.5f, 3f, -0.5f, 0, -0.5f, 0};
        return done(new ConvolveOp(new Kernel(3, 3, sharpen), ConvolveOp.EDGE_NO_OP, null).filter(big, null));
    }

    private Object removeShadow(StubServer.Request request) throws Exception {
        if (!"35".equals(request.param("type"))) {
            throw new StubServer.Reply(400, "conversion type " + request.param("type") + " is not served here");
        }
        BufferedImage in = read(request, "resource_id");
        int w = in.getWidth();
        int h = in.getHeight();
        int cell = Math.max(4, Math.max(w, h) / 24);
        int cw = (w + cell - 1) / cell;
        int ch = (h + cell - 1) / cell;
        // the brightest value of each cell and channel is taken as the light falling there
        int[][] light = new int[3][cw * ch];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = in.getRGB(x, y);
                int c = (y / cell) * cw + x / cell;
                for (int k = 0; k < 3; k++) {
                    light[k][c] = Math.max(light[k][c], (rgb >> (16 - 8 * k)) & 0xFF);
                }
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = in.getRGB(x, y);
                int value = 0;
                for (int k = 0; k < 3; k++) {
                    double bg = bilinear(light[k], cw, ch, (x + 0.5) / cell - 0.5, (y + 0.5) / cell - 0.5);
                    int v = (int) Math.min(255, ((rgb >> (16 - 8 * k)) & 0xFF) * 255.0 / Math.max(1, bg));
                    value = (value << 8) | v;
                }
                out.setRGB(x, y, value);
            }
        }
        return done(out);
    }

    private Object externalWatermark(StubServer.Request request) throws Exception {
        BufferedImage in = read(request, "resource_id");
        int w = in.getWidth();
        int h = in.getHeight();
        boolean[] mask = new boolean[w * h];
        int r = 3;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = in.getRGB(x, y);
                int gray = luma(rgb);
                if (saturation(rgb) > 40) {
                    continue;
                }
                long sum = 0;
                int n = 0;
                for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy++) {
                    for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx++) {
                        sum += luma(in.getRGB(xx, yy));
                        n++;
                    }
                }
                // a grey mark lighter or darker than what surrounds it by a visible step
                mask[y * w + x] = Math.abs(gray - sum / n) > 24 && gray > 96;
            }
        }
        return done(inpaint(in, mask));
    }

    private Object maskWatermark(StubServer.Request request) throws Exception {
        BufferedImage in = read(request, "resource_id");
        BufferedImage markImage = read(request, "mark_resource_id");
        int w = in.getWidth();
        int h = in.getHeight();
        boolean[] mask = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int mx = x * markImage.getWidth() / w;
                int my = y * markImage.getHeight() / h;
                mask[y * w + x] = luma(markImage.getRGB(mx, my)) > 127;
            }
        }
        return done(inpaint(in, mask));
    }

    private Object progress(StubServer.Request request) {
        String task = request.vars.get("task");
        String name = files.get(task);
        if (name == null) {
            throw new StubServer.Reply(404, "no such task");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", 1);
        data.put("progress", 100);
        data.put("task_id", task);
        data.put("file", server.baseUrl() + "/files/photo/" + name);
        return data;
    }

    private Object file(StubServer.Request request) throws Exception {
        String name = request.vars.get("name");
        File file = new File(server.dataDir, "photo/" + name);
        if (!files.containsValue(name) || !file.isFile()) {
            throw new StubServer.Reply(404, "no such file");
        }
        throw new StubServer.Reply(Files.readAllBytes(file.toPath()), "image/png");
    }

    private BufferedImage read(StubServer.Request request, String param) throws Exception {
        String id = request.require(param);
        File file = new File(server.dataDir, "resources/" + id);
        BufferedImage image = file.isFile() && !id.contains("..") ? ImageIO.read(file) : null;
        if (image == null) {
            throw new StubServer.Reply(404, "no such picture: " + id);
        }
        return image;
    }

    private synchronized Object done(BufferedImage result) throws Exception {
        String task = UUID.randomUUID().toString();
        String name = task + ".png";
        File dir = new File(server.dataDir, "photo");
        dir.mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(result, "png", out);
        Files.write(new File(dir, name).toPath(), out.toByteArray());
        files.put(task, name);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("task_id", task);
        return data;
    }

    /**
     * The background is what a flood from the border reaches through colours within a threshold of
     * the border's mean colour; the rest is the subject, cut to its bounds and fitted (centred, whole)
     * into width × height on transparent.
     */
    static BufferedImage cutOut(BufferedImage in, int width, int height) {
        int w = in.getWidth();
        int h = in.getHeight();
        long[] sum = new long[3];
        int n = 0;
        for (int x = 0; x < w; x++) {
            n += addTo(sum, in.getRGB(x, 0)) + addTo(sum, in.getRGB(x, h - 1));
        }
        for (int y = 0; y < h; y++) {
            n += addTo(sum, in.getRGB(0, y)) + addTo(sum, in.getRGB(w - 1, y));
        }
        int[] bg = {(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
        boolean[] background = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            queue.add(x);
            queue.add((h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            queue.add(y * w);
            queue.add(y * w + w - 1);
        }
        while (!queue.isEmpty()) {
            int p = queue.poll();
            if (background[p] || distance(in.getRGB(p % w, p / w), bg) > 60) {
                continue;
            }
            background[p] = true;
            int x = p % w;
            int y = p / w;
            if (x > 0) queue.add(p - 1);
            if (x < w - 1) queue.add(p + 1);
            if (y > 0) queue.add(p - w);
            if (y < h - 1) queue.add(p + w);
        }
        int minX = w, minY = h, maxX = -1, maxY = -1;
        BufferedImage cut = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!background[y * w + x]) {
                    cut.setRGB(x, y, in.getRGB(x, y) | 0xFF000000);
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) {
            throw new StubServer.Reply(400, "no subject found in the picture");
        }
        int cw = maxX - minX + 1;
        int ch = maxY - minY + 1;
        double scale = Math.min(width / (double) cw, height / (double) ch);
        int dw = (int) Math.round(cw * scale);
        int dh = (int) Math.round(ch * scale);
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // the subject stands on the bottom edge, centred across
        g.drawImage(cut, (width - dw) / 2, height - dh, (width - dw) / 2 + dw, height,
                minX, minY, maxX + 1, maxY + 1, null);
        g.dispose();
        return out;
    }

    /** Fills the masked pixels layer by layer from the edge in, each with the mean of its known neighbours. */
    static BufferedImage inpaint(BufferedImage in, boolean[] mask) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] pixels = in.getRGB(0, 0, w, h, null, 0, w);
        boolean[] unknown = mask.clone();
        boolean changed = true;
        while (changed) {
            changed = false;
            boolean[] next = unknown.clone();
            for (int p = 0; p < pixels.length; p++) {
                if (!unknown[p]) {
                    continue;
                }
                int x = p % w;
                int y = p / w;
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        int yy = y + dy;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h || unknown[yy * w + xx]) {
                            continue;
                        }
                        int rgb = pixels[yy * w + xx];
                        r += (rgb >> 16) & 0xFF;
                        g += (rgb >> 8) & 0xFF;
                        b += rgb & 0xFF;
                        n++;
                    }
                }
                if (n > 0) {
                    pixels[p] = 0xFF000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
                    next[p] = false;
                    changed = true;
                }
            }
            unknown = next;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, pixels, 0, w);
        return out;
    }

    private static int addTo(long[] sum, int rgb) {
        sum[0] += (rgb >> 16) & 0xFF;
        sum[1] += (rgb >> 8) & 0xFF;
        sum[2] += rgb & 0xFF;
        return 1;
    }

    private static double distance(int rgb, int[] c) {
        int dr = ((rgb >> 16) & 0xFF) - c[0];
        int dg = ((rgb >> 8) & 0xFF) - c[1];
        int db = (rgb & 0xFF) - c[2];
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    private static int luma(int rgb) {
        return (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
    }

    private static int saturation(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
    }

    private static double bilinear(int[] grid, int gw, int gh, double fx, double fy) {
        fx = Math.max(0, Math.min(gw - 1, fx));
        fy = Math.max(0, Math.min(gh - 1, fy));
        int x0 = (int) fx, y0 = (int) fy;
        int x1 = Math.min(gw - 1, x0 + 1), y1 = Math.min(gh - 1, y0 + 1);
        double ax = fx - x0, ay = fy - y0;
        double top = grid[y0 * gw + x0] * (1 - ax) + grid[y0 * gw + x1] * ax;
        double bottom = grid[y1 * gw + x0] * (1 - ax) + grid[y1 * gw + x1] * ax;
        return top * (1 - ay) + bottom * ay;
    }
}
