// A local stand-in for the app's server, for tests and local runs: one NanoHTTPD server on
// 127.0.0.1:8085, over TLS with the key that build/tls.sh makes, answering every path under /communityhealthNew/ that the app calls, working on
// data seeded from stubserver/seed.json (stubs/data) and kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {

    public static final int PORT = 8085;
    static final String ROOT = "/communityhealthNew";
    static final String API = ROOT + "/admin/ws/";
    /** 上传文件对外地址的前缀（uploadAndroidServlet 答复里的 website） */
    public static final String SITE = "https://upload.example:8085" + ROOT;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer server;
    private static JsonObject db;
    private static File uploadDir;

    private StubServer() {
        super("127.0.0.1", PORT);
    }

    /** 每个 JVM 只启动一次（后台线程），第一次启动时装入种子数据 */
    public static synchronized void startOnce() {
        if (server != null) {
            return;
        }
        // Each start reloads seed.json into memory and a new temporary upload directory, so data
        // the app changed and files it uploaded do not outlive the JVM.
        reset();
        server = new StubServer();
        try {
            server.makeSecure(tls(), null);
            server.start(SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** build/tls.sh 生成的密钥（target/tls/server.p12），测试的 JVM 信任它的证书（trust.p12） */
    private static SSLServerSocketFactory tls() throws IOException {
        char[] pass = "stubserver".toCharArray();
        try (InputStream in = new FileInputStream("target/tls/server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, pass);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, pass);
            return makeSSLSocketFactory(keys, factory);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** 重新装入种子数据，清空上传的文件 */
    public static synchronized void reset() {
        try (Reader in = new InputStreamReader(resource("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
            if (uploadDir != null) {
                try (Stream<java.nio.file.Path> files = Files.walk(uploadDir.toPath())) {
                    files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
            uploadDir = Files.createTempDirectory("stubserver-upload").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 服务器手上的活数据，测试可读可改：种子里的 users, nurses, offices, nurseRanges, orders, warnings,
     * news, trains, integrals, activities, attendees, about, versions，加上收到的 feedbacks、uploads
     * 和请求记录 requests（{method, path：接口路径如 "user/sysLogin"，params}）
     */
    public static synchronized JsonObject db() {
        return db;
    }

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        System.out.println("stand-in server on https://127.0.0.1:" + PORT + ROOT + "/");
        Thread.currentThread().join();
    }

    private static InputStream resource(String name) {
        return StubServer.class.getResourceAsStream("/stubserver/" + name);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<String, String>();
        String method = session.getMethod().name();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
        } catch (IOException | ResponseException e) {
            return answer(Response.Status.BAD_REQUEST, 1, "请求格式错误", null);
        }
        String uri = session.getUri();
        Map<String, String> params = session.getParms();
        synchronized (StubServer.class) {
            // 请求记录，测试用来数某个接口被调用了几次
            JsonObject request = new JsonObject();
            request.addProperty("method", method);
            request.addProperty("path", uri.startsWith(API) ? uri.substring(API.length()) : uri);
            request.add("params", GSON.toJsonTree(params));
            db.getAsJsonArray("requests").add(request);
            try {
                if (method.equals("GET") && uri.startsWith(ROOT + "/upload/")) {
                    return file(uri.substring(ROOT.length() + 1));
                }
                if (method.equals("POST") && uri.equals(ROOT + "/uploadAndroidServlet")) {
                    return answer(Response.Status.OK, 0, "上传成功", upload(params, files));
                }
                Backend.Handler handler = uri.startsWith(API) ? Backend.ROUTES.get(method + " " + uri.substring(API.length())) : null;
                if (handler == null) {
                    return answer(Response.Status.NOT_FOUND, 404, "接口不存在", null);
                }
                Backend.Reply reply = handler.handle(params);
                return answer(Response.Status.OK, 0, reply.msg, reply.data);
            } catch (Backend.Fail f) {
                return answer(Response.Status.OK, 1, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return answer(Response.Status.INTERNAL_ERROR, 500, "服务器内部错误", null);
            }
        }
    }

    /** 统一的答复信封 {"head":{"ret":..,"msg":".."},"data":..} */
    private static Response answer(Response.IStatus status, int ret, String msg, JsonElement data) {
        JsonObject head = new JsonObject();
        head.addProperty("ret", ret);
        head.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("head", head);
        body.add("data", data);
        return newFixedLengthResponse(status, "application/json;charset=UTF-8", GSON.toJson(body));
    }

    /** 保存 multipart 上传的 attachment，答复它在本服务器上的地址 */
    private static JsonElement upload(Map<String, String> params, Map<String, String> files) {
        String tmp = files.get("attachment");
        if (tmp == null) {
            throw new Backend.Fail("没有上传文件");
        }
        // loopj 的文本字段带 Content-Type，NanoHTTPD 把它当文件存下
        String dir = params.get("uploadPath");
        try {
            dir = dir != null ? dir : files.containsKey("uploadPath") ? Files.readString(new File(files.get("uploadPath")).toPath()).trim() : "file";
        } catch (IOException e) {
            throw new Backend.Fail("上传路径读取失败");
        }
        String original = params.get("attachment");
        String ext = original != null && original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + "_" + db.getAsJsonArray("uploads").size() + ext;
        File target = new File(uploadDir, dir + "/" + name);
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(tmp).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new Backend.Fail("文件保存失败");
        }
        String path = "/upload/" + dir + "/" + name;
        JsonObject record = new JsonObject();
        record.addProperty("url", SITE + path);
        record.addProperty("name", original);
        record.addProperty("size", target.length());
        record.addProperty("file", target.getAbsolutePath());
        db.getAsJsonArray("uploads").add(record);
        JsonObject data = new JsonObject();
        data.addProperty("audioUrl", path);
        data.addProperty("website", SITE);
        return data;
    }

    /** 上传的文件，其次是种子里的图片和安装包（stubs/data/stubserver/upload/） */
    private static Response file(String path) {
        try {
            File uploaded = new File(uploadDir, path.substring("upload/".length()));
            byte[] bytes = null;
            if (uploaded.isFile()) {
                bytes = Files.readAllBytes(uploaded.toPath());
            } else {
                InputStream in = resource(path);
                if (in != null) {
                    try (InputStream s = in) {
                        bytes = s.readAllBytes();
                    }
                }
            }
            if (bytes == null) {
                return answer(Response.Status.NOT_FOUND, 404, "文件不存在", null);
            }
            String mime = path.endsWith(".png") ? "image/png"
                    : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(bytes), bytes.length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
