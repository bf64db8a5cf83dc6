// Stand-in for the app's backend, which can't be had: a small HTTPS server speaking the app's
// protocol (envelope {"code","message","data"}, POST JSON bodies), for tests only.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Test server for the app. All endpoints are POST under /gj_app/v1/. Image endpoints answer code
 * 10000, feedback and config answer 200; failures answer 4xxxx codes with a message and null data.
 *
 * <p>The system property galaxy.server.dir names the folder of the key store, trust store, PEM and
 * feedback files (default ${java.io.tmpdir}/galaxy-server).
 */
public final class GalaxyServer {
    public static final int DEFAULT_PORT = 18443;
    public static final List<String> HOSTS =
            Collections.unmodifiableList(Arrays.asList("app-api.galaxy.test", "app-api.galaxy-backup.test"));
    public static final String PASSWORD = "changeit";
    public static final String ALIAS = "galaxy";
    public static final int IMAGE_OK = 10000, OK = 200, BAD_BODY = 40000, BAD_IMAGE = 40001,
            EMPTY_CONTENT = 40002, BAD_PARAM = 40003, NO_CONFIG = 40004, SERVER_ERROR = 50000;
    static final String PREFIX = "/gj_app/v1/";
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static volatile String announcedVersion;

    private final HttpsServer http;

    private GalaxyServer(int port, SSLContext ssl) throws IOException {
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "galaxy-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // Started from a daemon thread so its dispatcher thread is a daemon too: it does not keep
        // the test JVM alive.
        Thread starter = new Thread(http::start, "galaxy-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on the loopback address; port 0 picks a free port (see {@link #getPort()}). */
    public static GalaxyServer start(int port) throws IOException {
        ensureCertificates();
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(keyStoreFile()), PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return new GalaxyServer(port, ssl);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** Overrides the versionId announced by configInfo/list (null restores the data file's value). */
    public static void setAnnouncedVersion(String versionId) { announcedVersion = versionId; }

    // ---- certificates and hosts file ----

    public static File serverDir() {
        return new File(System.getProperty("galaxy.server.dir",
                new File(System.getProperty("java.io.tmpdir"), "galaxy-server").getPath()));
    }

    public static File keyStoreFile() { return new File(serverDir(), "server.p12"); }

    public static File pemFile() { return new File(serverDir(), "server.pem"); }

    public static File trustStoreFile() { return new File(serverDir(), "truststore.p12"); }

    static KeyStore load(File f) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    /**
     * Creates the server key store (via the JDK's keytool) if missing, and (re)writes the trust store
     * and PEM so they hold exactly the server's certificate.
     */
    @SuppressWarnings("try")
    public static synchronized void ensureCertificates() throws IOException {
        File dir = serverDir();
        dir.mkdirs();
        try (FileChannel ch = FileChannel.open(new File(dir, ".lock").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock lock = ch.lock()) {
            File ks = keyStoreFile();
            if (!ks.isFile()) {
                File tmp = new File(dir, "server.p12.tmp");
                tmp.delete();
                StringBuilder san = new StringBuilder("SAN=");
                for (String h : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
                keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + HOSTS.get(0) + ", O=Galaxy Test Server", "-ext", san.toString(),
                        "-keystore", tmp.getPath(), "-storetype", "PKCS12",
                        "-storepass", PASSWORD, "-keypass", PASSWORD, "-noprompt");
                Files.move(tmp.toPath(), ks.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Certificate cert = load(ks).getCertificate(ALIAS);
            String pem = "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(cert.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
            Files.write(pemFile().toPath(), pem.getBytes(StandardCharsets.US_ASCII));
            File ts = trustStoreFile();
            boolean current = false;
            if (ts.isFile()) {
                try (InputStream in = new FileInputStream(ts)) {
                    KeyStore t = KeyStore.getInstance("PKCS12");
                    t.load(in, null); // as a JVM does when no javax.net.ssl.trustStorePassword is given
                    current = t.size() == 1 && cert.equals(t.getCertificate(ALIAS));
                } catch (IOException | GeneralSecurityException e) {
                    current = false;
                }
            }
            if (!current) {
                // Certificates unencrypted and no MAC (like the JDK's cacerts), so the store is
                // readable with or without -Djavax.net.ssl.trustStorePassword=changeit.
                if (ts.getAbsoluteFile().getParentFile() != null) ts.getAbsoluteFile().getParentFile().mkdirs();
                ts.delete();
                keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                        "-importcert", "-noprompt", "-alias", ALIAS, "-file", pemFile().getPath(),
                        "-keystore", ts.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** Writes a hosts file mapping {@link #HOSTS} to the loopback address. */
    public static void writeHostsFile(File file) throws IOException {
        String line = InetAddress.getLoopbackAddress().getHostAddress() + " " + String.join(" ", HOSTS) + "\n";
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), line.getBytes(StandardCharsets.US_ASCII));
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        long t0 = System.nanoTime();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object code = "-";
        byte[] out;
        try {
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            if (!ROUTES.contains(name)) {
                status = 404;
                out = "Not Found".getBytes(StandardCharsets.UTF_8);
            } else if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                out = "Method Not Allowed".getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, Object> reply;
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Object req = null;
                try {
                    req = GSON.fromJson(body, Object.class);
                } catch (JsonParseException e) {
                    req = null;
                }
                if (!(req instanceof Map)) {
                    reply = env(BAD_BODY, "请求格式错误", null);
                } else {
                    try {
                        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) req;
                        reply = route(name, m);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = env(SERVER_ERROR, "服务器内部错误: " + e, null);
                    }
                }
                code = reply.get("code");
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
            System.err.printf("[galaxy-server] %s %s -> HTTP %d code %s (%d ms)%n", ex.getRequestMethod(), path,
                    status, code, (System.nanoTime() - t0) / 1000000);
        }
    }

    static final List<String> ROUTES = Arrays.asList(
            "imageProcess/changeHairstyleV2.json", "imageProcess/labelEditV2.json",
            "imageProcess/portraitFusionV2.json", "imageProcess/imageEnhanceV2.json",
            "imageProcess/intelligentBecomeBeautifulV2.json", "imageProcess/oldPhotosRepairV2.json",
            "imageProcess/portraitComicStyleV2.json", "imageProcess/portraitCutoutV2.json",
            "feedback/add.json", "configInfo/list.json");

    private Map<String, Object> route(String name, Map<String, Object> req) throws IOException {
        if (name.equals("feedback/add.json")) return feedback(req);
        if (name.equals("configInfo/list.json")) return config(req);
        BufferedImage img = decodeImage(req.get("imageBase64"));
        if (img == null) return env(BAD_IMAGE, "图片解析失败", null);
        switch (name) {
            case "imageProcess/changeHairstyleV2.json": {
                int t = choice(req.get("hairType"));
                return t < 0 ? env(BAD_PARAM, "hairType参数错误", null) : image(Effects.hair(img, t));
            }
            case "imageProcess/labelEditV2.json": {
                int c = choice(req.get("serviceChoice"));
                return c < 0 ? env(BAD_PARAM, "serviceChoice参数错误", null) : image(Effects.label(img, c));
            }
            case "imageProcess/portraitFusionV2.json": {
                BufferedImage tpl = decodeImage(req.get("templateBase64"));
                return tpl == null ? env(BAD_IMAGE, "模板图片解析失败", null) : image(Effects.fusion(img, tpl));
            }
            case "imageProcess/imageEnhanceV2.json": return image(Effects.enhance(img));
            case "imageProcess/intelligentBecomeBeautifulV2.json": return image(Effects.beautify(img));
            case "imageProcess/oldPhotosRepairV2.json": return image(Effects.colourKeep(img));
            case "imageProcess/portraitComicStyleV2.json": {
                BufferedImage[] r = Effects.comic(img);
                return env(IMAGE_OK, "success", map("clip", png(r[1]), "image", png(r[0])));
            }
            default: { // portraitCutoutV2
                BufferedImage[] r = Effects.cutout(img);
                return env(IMAGE_OK, "success",
                        map("foreground_image", png(r[0]), "mask", png(r[1])));
            }
        }
    }

    private Map<String, Object> feedback(Map<String, Object> req) throws IOException {
        Object content = req.get("content");
        if (!(content instanceof String) || ((String) content).trim().isEmpty()) {
            return env(EMPTY_CONTENT, "反馈内容不能为空", null);
        }
        synchronized (GalaxyServer.class) {
            serverDir().mkdirs();
            Files.write(new File(serverDir(), "feedback.jsonl").toPath(),
                    (GSON.toJson(req) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return env(OK, "success", "ok");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> config(Map<String, Object> req) throws IOException {
        Object key = req.get("configKey");
        Map<String, Object> all;
        try {
            all = (Map<String, Object>) GSON.fromJson(readConfig(), Object.class);
        } catch (IOException | RuntimeException e) {
            return env(SERVER_ERROR, "配置读取失败: " + e.getMessage(), null);
        }
        Object entry = key instanceof String ? all.get(key) : null;
        if (!(entry instanceof Map)) return env(NO_CONFIG, "配置项不存在: " + key, null);
        Map<String, Object> e = (Map<String, Object>) entry;
        Object cv = e.get("configValue");
        Map<String, Object> value = new LinkedHashMap<>(
                (Map<String, Object>) (cv instanceof String ? GSON.fromJson((String) cv, Object.class) : cv));
        if (announcedVersion != null) value.put("versionId", announcedVersion);
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String f : Arrays.asList("appSource", "channelName")) {
            Object x = e.get(f);
            bean.put(f, x == null || "".equals(x) ? req.get(f) : x);
        }
        bean.put("configKey", key);
        bean.put("configValue", GSON.toJson(value));
        for (String f : Arrays.asList("createTime", "deleted", "id", "lastValues", "name", "remark", "status",
                "type", "updateTime")) {
            bean.put(f, e.get(f));
        }
        return env(OK, "success", bean);
    }

    /** The data file: stubs/server/config.json, found walking up from the working directory. */
    static String readConfig() throws IOException {
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs" + File.separator + "server" + File.separator + "config.json");
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new FileNotFoundException("stubs/server/config.json");
    }

    // ---- helpers ----

    static Map<String, Object> env(int code, String message, Object data) {
        return map("code", code, "message", message, "data", data);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> image(BufferedImage img) throws IOException {
        return env(IMAGE_OK, "success", map("image", png(img)));
    }

    static String png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** "0".."3" to 0..3; anything else to -1. */
    static int choice(Object v) {
        String s = v instanceof String ? ((String) v).trim() : "";
        return s.length() == 1 && s.charAt(0) >= '0' && s.charAt(0) <= '3' ? s.charAt(0) - '0' : -1;
    }

    /** The app sends Base64 of the Base64 text of the file: decode twice, then read as JPEG/PNG. */
    static BufferedImage decodeImage(Object v) {
        if (!(v instanceof String)) return null;
        byte[] once = base64((String) v);
        byte[] twice = once == null ? null : base64(new String(once, StandardCharsets.ISO_8859_1));
        if (twice == null) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(twice));
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] base64(String s) {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
