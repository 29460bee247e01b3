// Stand-in for the app's real backend server, used for runs and tests.
// A small in-memory HTTP/1.1 server (plain java.net sockets + Gson) answering the app's API under
// /gjservice/WHBK/index.php/App/Controller/action from the start data in /backend/data.json.
// (The JDK's com.sun.net.httpserver is not used: it answers 400 to raw UTF-8 in a query string.)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.*;
import java.net.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Locale.ROOT;

public class BackendServer {
    public static final String PREFIX = "/gjservice/WHBK/index.php/App/";
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- data model (field names match data.json) ----
    static class Entry { int id; String title, content, pinyin, classify, type; List<String> images; }
    static class User {
        int id; String username, password, nickname, name, phone, email, address, headimg, sex;
        List<Integer> collections;
    }
    static class Comment { int entryId, userId; String content; }
    static class Message { int id, type; Integer userId; String title, content; }
    static class Data {
        List<String> daily; List<Entry> entries; List<User> users;
        List<Comment> comments; List<Message> messages;
    }
    /** A JSON object with fluent puts, kept in insertion order. */
    @SuppressWarnings("serial")
    static class J extends LinkedHashMap<String, Object> {
        J with(String k, Object v) { put(k, v); return this; }
    }
    static class Upload { String contentType; byte[] bytes; }
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();   // lower-case names
        final Map<String, Upload> files = new HashMap<>();
        String host;
        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
        String h(String k) { String v = headers.get(k); return v == null ? "" : v.trim(); }
    }

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Set<Socket> open = new HashSet<>();
    private final Data data;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private int uploadCount = 0;

    private BackendServer(int port) throws IOException {
        data = loadData();
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        Thread t = new Thread(s::acceptLoop, "backend-stub-accept");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() { return socket.getLocalPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + PREFIX; }

    public void stop() {
        try { socket.close(); } catch (IOException ignored) { }
        synchronized (open) {
            for (Socket c : open) try { c.close(); } catch (IOException ignored) { }
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private static Data loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        if (in == null) throw new IOException("/backend/data.json not on the class path");
        try {
            Data d = GSON.fromJson(new String(readAll(in), UTF_8), Data.class);
            for (User u : d.users) if (u.collections == null) u.collections = new ArrayList<>();
            for (Entry e : d.entries) if (e.images == null) e.images = new ArrayList<>();
            return d;
        } finally {
            in.close();
        }
    }

    // ---- HTTP/1.1 plumbing (keep-alive, Content-Length bodies) ----
    private void acceptLoop() {
        while (!socket.isClosed()) {
            Socket c = null;
            try {
                c = socket.accept();
                final Socket conn = c;
                synchronized (open) { open.add(c); }
                pool.execute(() -> serve(conn));
            } catch (Exception e) {   // stopped: a connection accepted during stop() must not stay open
                if (c != null) try { c.close(); } catch (IOException ignored) { }
            }
        }
    }

    private void serve(Socket c) {
        try {
            c.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                String[] rl = line.split(" ");   // raw bytes were read as UTF-8, so raw Chinese queries work
                if (rl.length < 2) break;
                Request req = new Request();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) req.headers.put(h.substring(0, i).trim().toLowerCase(ROOT), h.substring(i + 1).trim());
                }
                byte[] body = readBody(in, req);
                boolean close = req.h("connection").equalsIgnoreCase("close") || rl.length < 3 || !rl[2].equals("HTTP/1.1");
                handle(req, rl[1], body, out, close);
                if (close) break;
            }
        } catch (IOException ignored) {
            // client went away or idle timeout
        } finally {
            synchronized (open) { open.remove(c); }
            try { c.close(); } catch (IOException ignored) { }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') if (ch != '\r') b.write(ch);
        if (ch < 0 && b.size() == 0) return null;
        return new String(b.toByteArray(), UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int got = 0, r; got < n; got += r) {
            if ((r = in.read(buf, got, n - got)) < 0) throw new IOException("short body");
        }
        return buf;
    }

    private static byte[] readBody(InputStream in, Request req) throws IOException {
        String len = req.h("content-length");
        return len.isEmpty() ? new byte[0] : readN(in, Integer.parseInt(len));
    }

    private void handle(Request req, String target, byte[] body, OutputStream out, boolean close) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.startsWith("/img/")) {
            String name = path.substring(5);
            InputStream in = name.matches("[A-Za-z0-9_.-]+") && !name.contains("..")
                    ? BackendServer.class.getResourceAsStream("/backend/img/" + name) : null;
            if (in == null) { notFound(out, close); return; }
            try { send(out, close, 200, "image/png", readAll(in)); }
            finally { in.close(); }
            return;
        }
        if (path.startsWith("/upload/")) {
            Upload u;
            synchronized (this) { u = uploads.get(path.substring(8)); }
            if (u == null) notFound(out, close);
            else send(out, close, 200, u.contentType, u.bytes);
            return;
        }
        req.host = req.h("host").isEmpty() ? "127.0.0.1:" + port() : req.h("host");
        if (q >= 0) addForm(req, target.substring(q + 1));
        String ct = req.h("content-type");
        if (body.length > 0) {
            if (ct.toLowerCase(ROOT).startsWith("multipart/")) parseMultipart(req, body, ct);
            else addForm(req, new String(body, UTF_8));
        }
        String rest = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        String[] parts = rest.split("/");
        String route = parts.length >= 2 ? (parts[0] + "/" + parts[1]).toLowerCase(ROOT) : "";
        if (route.equals("share/index")) {
            String html;
            synchronized (this) { html = share(req); }
            send(out, close, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
            return;
        }
        J reply;
        synchronized (this) {
            try { reply = dispatch(route, req); }
            catch (RuntimeException e) { reply = fail("服务器错误：" + e); }
        }
        send(out, close, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
    }

    private static void send(OutputStream out, boolean close, int code, String type, byte[] body)
            throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static void notFound(OutputStream out, boolean close) throws IOException {
        send(out, close, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void put(Map<String, String> m, String k, String v) {
        if (!v.isEmpty() || !m.containsKey(k)) m.put(k, v);   // last non-empty value wins
    }

    private static void addForm(Request req, String s) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            put(req.params, decode(k), decode(v));
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        try { return URLDecoder.decode(s, "UTF-8"); }
        catch (IllegalArgumentException e) { return s; }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void parseMultipart(Request req, byte[] body, String ct) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, headEnd - start, UTF_8);
            String disp = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(ROOT).startsWith("content-disposition:")) disp = line.substring(20).trim();
            }
            Matcher nm = NAME.matcher(disp);
            if (nm.find()) {
                byte[] value = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                Matcher fm = FILENAME.matcher(disp);
                if (fm.find()) {
                    if (value.length > 0) {
                        Upload u = new Upload();
                        u.bytes = value;
                        boolean jpg = value.length > 1 && (value[0] & 0xff) == 0xFF && (value[1] & 0xff) == 0xD8;
                        u.contentType = jpg ? "image/jpeg" : "image/png";
                        req.files.put(nm.group(1), u);
                    }
                } else {
                    put(req.params, nm.group(1), new String(value, UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- reply helpers ----
    private static J ok(String msg) { return new J().with("status", 1).with("msg", msg); }
    private static J fail(String msg) { return new J().with("status", 0).with("msg", msg); }
    private static J ok(String msg, Object data) { return ok(msg).with("data", data); }

    private static int page(Request req) {
        try { return Math.max(1, Integer.parseInt(req.p("page"))); }
        catch (NumberFormatException e) { return 1; }
    }

    private static int intParam(Request req, String k) {
        try { return Integer.parseInt(req.p(k)); }
        catch (NumberFormatException e) { return -1; }
    }

    private J paged(Request req, List<?> items, String emptyMsg) {
        if (items.isEmpty()) return fail(emptyMsg);
        int page = page(req);
        int total = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int from = (page - 1) * PAGE_SIZE;
        if (from >= items.size()) return fail("暂无数据");
        List<Object> out = new ArrayList<>();
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) {
            Object o = items.get(i);
            out.add(o instanceof Entry ? summary(req, (Entry) o) : o instanceof Comment ? comment(req, (Comment) o) : o);
        }
        return ok("获取成功").with("totalpage", total).with("data", out);
    }

    private static String url(Request req, String file) {
        if (file == null || file.isEmpty()) return "";
        if (file.startsWith("/")) return "http://" + req.host + file;
        return "http://" + req.host + "/img/" + file;
    }

    private J summary(Request req, Entry e) {
        return new J().with("id", String.valueOf(e.id)).with("title", e.title).with("content", e.content)
                .with("classify", e.classify).with("type", e.type)
                .with("image", e.images.isEmpty() ? "" : url(req, e.images.get(0)));
    }

    private J userObject(Request req, User u, String token) {
        return new J().with("id", u.id).with("token", token).with("username", u.username)
                .with("nickname", nz(u.nickname)).with("name", nz(u.name)).with("phone", nz(u.phone))
                .with("email", nz(u.email)).with("address", nz(u.address)).with("headimg", url(req, u.headimg))
                .with("sex", nz(u.sex));
    }

    private J comment(Request req, Comment c) {
        User u = userById(c.userId);
        return new J().with("nickname", u == null ? "" : nz(u.nickname)).with("content", c.content)
                .with("headimg", u == null ? "" : url(req, u.headimg));
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private Entry entry(Request req) {
        int id = intParam(req, "id");
        for (Entry e : data.entries) if (e.id == id) return e;
        return null;
    }

    private User userById(int id) {
        for (User u : data.users) if (u.id == id) return u;
        return null;
    }

    private User userWhere(String field, String value) {
        if (value.isEmpty()) return null;
        for (User u : data.users) {
            String v = field.equals("username") ? u.username : field.equals("email") ? u.email : u.phone;
            if (value.equals(v)) return u;
        }
        return null;
    }

    private User tokenUser(Request req) {
        Integer id = tokens.get(req.p("token"));
        return id == null ? null : userById(id);
    }

    private List<Comment> commentsOf(Entry e) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : data.comments) if (c.entryId == e.id) list.add(c);
        Collections.reverse(list);   // newest first
        return list;
    }

    // ---- API ----
    private J dispatch(String route, Request req) {
        if (route.equals("public/register")) return register(req);
        if (route.equals("public/login")) return login(req);
        if (route.equals("lexicon/daily")) {
            return ok("获取成功", new J().with("title", data.daily.get(LocalDate.now().getDayOfYear() % data.daily.size())));
        }
        if (route.equals("lexicon/select")) {
            List<Entry> list = new ArrayList<>();
            for (Entry e : data.entries) if (req.p("type").isEmpty() || req.p("type").equals(e.classify)) list.add(e);
            return paged(req, list, "暂无数据");
        }
        if (route.equals("lexicon/search")) return search(req);
        if (route.equals("lexicon/details")) return details(req);
        if (route.equals("lexicon/comment")) {
            Entry e = entry(req);
            if (e == null) return fail("词条不存在");
            return paged(req, commentsOf(e), "暂无数据");
        }
        if (route.equals("user/email")) {
            return userWhere("email", req.p("email")) != null ? ok("重置密码邮件已发送") : fail("该邮箱未注册");
        }
        if (route.equals("user/retrieve")) {
            if (req.p("verify").isEmpty()) return fail("验证码错误");
            User u = userWhere("phone", req.p("tel"));
            if (u == null) return fail("该手机号未注册");
            if (req.p("password").isEmpty()) return fail("密码不能为空");
            u.password = req.p("password");
            return ok("密码重置成功");
        }
        if (!route.startsWith("user/") && !route.equals("lexicon/commentadd")) return fail("接口不存在");
        User u = tokenUser(req);
        if (u == null) return fail("请先登录");
        return userApi(route, req, u);
    }

    private J register(Request req) {
        String name = req.p("username"), pass = req.p("password");
        if (name.isEmpty() || pass.isEmpty()) return fail("用户名或密码不能为空");
        if (userWhere("username", name) != null) return fail("用户名已存在");
        User u = new User();
        int max = 0;
        for (User x : data.users) max = Math.max(max, x.id);
        u.id = max + 1;
        u.username = name;
        u.password = pass;
        u.nickname = name;
        u.name = u.phone = u.email = u.address = u.headimg = u.sex = "";
        u.collections = new ArrayList<>();
        data.users.add(u);
        return ok("注册成功");
    }

    private J login(Request req) {
        User u = userWhere("username", req.p("username"));
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(req.p("password"))) return fail("密码错误");
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return ok("登录成功", userObject(req, u, token));
    }

    private J search(Request req) {
        String kw = req.p("title");
        if (kw.isEmpty()) return fail("请输入检索内容");
        String type = req.p("type");
        String py = kw.toLowerCase(ROOT).replaceAll("\\s+", "");
        String[] words = kw.split("[\\s\\u3000]+");
        List<Entry> list = new ArrayList<>();
        for (Entry e : data.entries) {
            boolean hit;
            if (type.equals("关键字检索")) {
                hit = false;
                for (String w : words) if (!w.isEmpty() && (e.title.contains(w) || e.content.contains(w))) hit = true;
            } else if (type.equals("拼音检索")) {
                hit = nz(e.pinyin).replace(" ", "").contains(py);
            } else if (type.equals("精确检索")) {
                hit = e.title.equals(kw);
            } else if (type.equals("全文检索")) {
                hit = e.title.contains(kw) || e.content.contains(kw);
            } else {
                hit = e.title.contains(kw);   // 模糊检索 and default
            }
            if (hit) list.add(e);
        }
        return paged(req, list, "没有找到相关词条");
    }

    private J details(Request req) {
        Entry e = entry(req);
        if (e == null) return fail("词条不存在");
        J content = summary(req, e);
        List<String> images = new ArrayList<>();
        for (String img : e.images) images.add(url(req, img));
        content.put("image", images);
        List<Object> comments = new ArrayList<>();
        List<Comment> all = commentsOf(e);
        for (int i = 0; i < Math.min(3, all.size()); i++) comments.add(comment(req, all.get(i)));
        return ok("获取成功", new J().with("content", content).with("comment", comments));
    }

    private J userApi(String route, Request req, User u) {
        if (route.equals("lexicon/commentadd")) {
            if (req.p("content").isEmpty()) return fail("评论内容不能为空");
            Entry e = entry(req);
            if (e == null) return fail("词条不存在");
            Comment c = new Comment();
            c.entryId = e.id;
            c.userId = u.id;
            c.content = req.p("content");
            data.comments.add(c);
            return ok("评论成功");
        }
        if (route.equals("user/details")) return ok("获取成功", userObject(req, u, req.p("token")));
        if (route.equals("user/update")) return update(req, u);
        if (route.equals("user/modify")) {
            if (!u.password.equals(req.p("oldpassword"))) return fail("原密码错误");
            if (req.p("newpassword").isEmpty()) return fail("新密码不能为空");
            u.password = req.p("newpassword");
            return ok("密码修改成功");
        }
        if (route.equals("user/collection")) {
            List<Entry> list = new ArrayList<>();
            for (int i = u.collections.size() - 1; i >= 0; i--) {
                for (Entry e : data.entries) {
                    if (e.id == u.collections.get(i) && (req.p("type").isEmpty() || req.p("type").equals(e.classify))) list.add(e);
                }
            }
            return paged(req, list, "暂无数据");
        }
        if (route.equals("user/collectionadd")) {
            Entry e = entry(req);
            if (e == null) return fail("词条不存在");
            if (u.collections.contains(e.id)) return fail("已收藏过该词条");
            u.collections.add(e.id);
            return ok("收藏成功");
        }
        if (route.equals("user/collectiondel")) {
            int id = intParam(req, "id");
            if (!u.collections.remove(Integer.valueOf(id))) return fail("未收藏该词条");
            return ok("取消收藏成功");
        }
        if (route.equals("user/mailbox")) {
            boolean personal = req.p("type").equals("1");
            List<Object> list = new ArrayList<>();
            for (Message msg : data.messages) {
                if (personal ? msg.type == 1 && msg.userId != null && msg.userId == u.id : msg.type == 0) {
                    list.add(new J().with("id", String.valueOf(msg.id)).with("title", msg.title).with("content", msg.content));
                }
            }
            return ok("获取成功", list);
        }
        if (route.equals("user/mailboxdel")) {
            int id = intParam(req, "id");
            for (Message msg : data.messages) {
                if (msg.id == id && msg.type == 1 && msg.userId != null && msg.userId == u.id) {
                    data.messages.remove(msg);
                    return ok("删除成功");
                }
            }
            return fail("消息不存在");
        }
        return fail("接口不存在");
    }

    private J update(Request req, User u) {
        boolean changed = false;
        Upload file = req.files.get("headimg");
        if (file != null) {
            String name = (++uploadCount) + (file.contentType.equals("image/jpeg") ? ".jpg" : ".png");
            uploads.put(name, file);
            u.headimg = "/upload/" + name;
            changed = true;
        }
        String[] fields = {"nickname", "name", "phone", "address", "sex"};
        for (String f : fields) {
            if (!req.params.containsKey(f)) continue;
            String v = req.p(f);
            if (f.equals("nickname")) u.nickname = v;
            else if (f.equals("name")) u.name = v;
            else if (f.equals("phone")) u.phone = v;
            else if (f.equals("address")) u.address = v;
            else u.sex = v;
            changed = true;
        }
        if (!changed) return fail("没有要修改的内容");
        return ok("修改成功", userObject(req, u, req.p("token")));
    }

    private String share(Request req) {
        Entry e = entry(req);
        String title = e == null ? "词条不存在" : e.title;
        String content = e == null ? "" : e.content;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(content) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
