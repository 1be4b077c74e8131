// Stand-in for the Wi-Fi action camera (a device, not rebuilt): an HTTP server on the address of
// the ldcam.camera.ip setting, port 80, that answers the app's commands from its own state. The
// card is a folder given at start; its capacity and whether a card is in are start options.
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Runs each request to / with a cmd under the object's lock and answers XML; captures get -11 with
 * no card in or under 64 KB free, and an unknown command or par-less setting gets -256; other
 * requests get the card file or 404. A setting keeps a par only below its value count, or for 2002
 * a listed resolution index. New files go under CARDV named by time and a running shot number;
 * 2001 par 1 starts recording, another par stops it and writes 4 KB per second plus one. start()
 * must precede stop().
 */
public class WifiCamera implements HttpHandler {

    /** Each setting's command, how many values it takes and its default; it has four languages. */
    private static final int[][] SETTINGS = {
            {1002, 4, 0}, {2002, 6, 1}, {2003, 4, 1}, {2004, 2, 0}, {2005, 5, 2}, {2006, 2, 0},
            {2007, 2, 1}, {2008, 2, 1}, {8002, 3, 0}, {8003, 5, 0}, {8004, 3, 1}, {8005, 6, 0},
            {3007, 4, 0}, {3008, 4, 0}, {3009, 2, 0}};
    /** Video resolutions: index, name, size, frame rate. Indexes 2 and 3 are modes it lacks. */
    private static final String[][] RESOLUTIONS = {
            {"0", "1080P 60fps", "1920x1080", "60"}, {"1", "1080P 30fps", "1920x1080", "30"},
            {"4", "720P 120fps", "1280x720", "120"}, {"5", "720P 60fps", "1280x720", "60"}};
    private static final String[] FOLDERS = {"CARDV/PHOTO", "CARDV/MOVIE"};
    private static final long MIN_FREE = 64 * 1024;
    private static final int OK = 0, FAILED = -1, NO_ROOM = -11, UNKNOWN = -256;

    private final File card;
    private final long capacity;
    private final boolean cardInserted;
    private final Map<Integer, Integer> settings = new TreeMap<>();
    private final List<String> log = new ArrayList<>();
    private String ssid = "CAMERA-0001", passphrase = "12345678", date = "", time = "";
    private int mode = 1, shots;
    private long recordStart = -1;
    private HttpServer server;
    private ExecutorService executor;

    /** Seeds an empty card folder with two photos and two videos. */
    public WifiCamera(File card, long capacity, boolean cardInserted) throws IOException {
        this.card = card;
        this.capacity = capacity;
        this.cardInserted = cardInserted;
        reset();
        if (!new File(card, "CARDV").exists()) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < 2; i++) {
                newPhoto(now - (4 - i) * 60000L);
                newVideo(3, now - (2 - i) * 60000L);
            }
        }
    }

    public void start() throws IOException {
        InetAddress address = InetAddress.getByName(System.getProperty("ldcam.camera.ip", "127.0.0.1"));
        server = HttpServer.create(new InetSocketAddress(address, 80), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** One line a request: the command with its par or str and the status answered. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/") && query.containsKey("cmd")) {
            String xml;
            synchronized (this) {
                xml = command(query);
            }
            send(exchange, 200, xml.getBytes("UTF-8"), "text/xml");
        } else {
            File file = new File(card, path);
            boolean found = cardInserted && file.isFile();
            synchronized (this) {
                log.add("GET " + path + (query.containsKey("cmd") ? " cmd=" + query.get("cmd") : "")
                        + " status=" + (found ? 200 : 404));
            }
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0],
                    "application/octet-stream");
        }
    }

    private void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String command(Map<String, String> query) throws IOException {
        int cmd = Integer.parseInt(query.get("cmd"));
        String par = query.get("par"), str = query.get("str");
        int value = par == null ? -1 : Integer.parseInt(par);
        int status = OK;
        StringBuilder extra = new StringBuilder();
        switch (cmd) {
            case 3014:
                for (Map.Entry<Integer, Integer> setting : settings.entrySet()) {
                    extra.append("<Cmd>").append(setting.getKey()).append("</Cmd><Status>")
                            .append(setting.getValue()).append("</Status>");
                }
                break;
            case 3011:
                reset();
                break;
            case 3030:
                for (String[] r : RESOLUTIONS) {
                    extra.append("<Item><Name>").append(r[1]).append("</Name><Index>").append(r[0])
                            .append("</Index><Size>").append(r[2]).append("</Size><FrameRate>")
                            .append(r[3]).append("</FrameRate><Type>1</Type></Item>");
                }
                break;
            case 3001:
                status = value >= 0 && value <= 2 ? OK : FAILED;
                if (status == OK) {
                    mode = value;
                }
                break;
            case 1001:
                status = hasRoom() ? OK : NO_ROOM;
                if (status == OK) {
                    newPhoto(System.currentTimeMillis());
                }
                break;
            case 2001:
                if (value == 1) {
                    status = recordStart >= 0 ? FAILED : hasRoom() ? OK : NO_ROOM;
                    if (status == OK) {
                        recordStart = System.currentTimeMillis();
                    }
                } else {
                    status = recordStart < 0 ? FAILED : OK;
                    if (status == OK) {
                        long now = System.currentTimeMillis();
                        newVideo((int) ((now - recordStart) / 1000) + 1, now);
                        recordStart = -1;
                    }
                }
                break;
            case 3015:
                return fileList();
            case 4003:
                status = str != null && cardInserted && toFile(str).delete() ? OK : FAILED;
                break;
            case 3010:
                // Par 1 formats the card; any other par names storage this camera does not have.
                if (value == 1) {
                    for (File file : files()) {
                        file.delete();
                    }
                }
                break;
            case 3017:
                extra.append("<Value>").append(cardInserted ? Math.max(0, capacity - used()) : 0)
                        .append("</Value>");
                break;
            case 3024:
                extra.append("<Value>").append(cardInserted ? 1 : 0).append("</Value>");
                break;
            case 3029:
                extra.append("<SSID>").append(ssid).append("</SSID><PASSPHRASE>").append(passphrase)
                        .append("</PASSPHRASE>");
                break;
            case 3003:
                ssid = str;
                break;
            case 3004:
                passphrase = str;
                break;
            case 3005:
                date = str;
                break;
            case 3006:
                time = str;
                break;
            case 3012:
                extra.append("<String>STANDIN-1.0</String>");
                break;
            default:
                int[] setting = setting(cmd);
                if (setting == null || value < 0) {
                    status = UNKNOWN;
                } else {
                    status = (cmd == 2002 ? resolution(value) : value < setting[1]) ? OK : FAILED;
                    if (status == OK) {
                        settings.put(cmd, value);
                    }
                }
        }
        log.add("cmd=" + cmd + (par != null ? " par=" + par : "") + (str != null ? " str=" + str : "")
                + " status=" + status);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function><Cmd>" + cmd + "</Cmd><Status>"
                + status + "</Status>" + extra + "</Function>";
    }

    private String fileList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>");
        for (File file : files()) {
            String fpath = "A:\\" + card.toURI().relativize(file.toURI()).getPath().replace('/', '\\');
            xml.append("<ALLFile><File><NAME>").append(file.getName()).append("</NAME><FPATH>")
                    .append(fpath).append("</FPATH><SIZE>").append(file.length())
                    .append("</SIZE><TIMECODE>").append(file.lastModified()).append("</TIMECODE><TIME>")
                    .append(String.format("%tY/%<tm/%<td %<tH:%<tM:%<tS", new Date(file.lastModified())))
                    .append("</TIME></File></ALLFile>");
        }
        log.add("cmd=3015 status=0");
        return xml.append("</LIST>").toString();
    }

    private void reset() {
        for (int[] setting : SETTINGS) {
            settings.put(setting[0], setting[2]);
        }
    }

    private int[] setting(int cmd) {
        for (int[] setting : SETTINGS) {
            if (setting[0] == cmd) {
                return setting;
            }
        }
        return null;
    }

    private boolean resolution(int index) {
        for (String[] r : RESOLUTIONS) {
            if (Integer.parseInt(r[0]) == index) {
                return true;
            }
        }
        return false;
    }

    private List<File> files() {
        List<File> files = new ArrayList<>();
        for (String folder : FOLDERS) {
            File[] list = cardInserted ? new File(card, folder).listFiles() : null;
            if (list != null) {
                Arrays.sort(list);
                files.addAll(Arrays.asList(list));
            }
        }
        return files;
    }

    private long used() {
        long used = 0;
        for (File file : files()) {
            used += file.length();
        }
        return used;
    }

    private boolean hasRoom() {
        return cardInserted && capacity - used() >= MIN_FREE;
    }

    private File toFile(String fpath) {
        return new File(card, fpath.substring(fpath.indexOf('\\') + 1).replace('\\', '/'));
    }

    private File newFile(String folder, String extension, long when) {
        File dir = new File(card, folder);
        dir.mkdirs();
        return new File(dir, String.format("%tY_%<tm%<td_%<tH%<tM%<tS_%03d.%s", new Date(when), ++shots,
                extension));
    }

    /** A small one-colour JPEG, its colour changing with each shot. */
    private void newPhoto(long when) throws IOException {
        File file = newFile(FOLDERS[0], "JPG", when);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((shots * 0.17f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "jpg", file);
        file.setLastModified(when);
    }

    /** An MP4 container with an empty media box of 4 KB for each second recorded. */
    private void newVideo(int seconds, long when) throws IOException {
        File file = newFile(FOLDERS[1], "MP4", when);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeInt(8 + seconds * 4096);
            out.writeBytes("mdat");
            out.setLength(20 + 8 + seconds * 4096L);
        }
        file.setLastModified(when);
    }
}
