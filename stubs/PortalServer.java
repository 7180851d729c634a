// Stand-in for the portal's PHP server, which can't be had here. Start it from the project's root
// with `java stubs/PortalServer.java`: it serves www.exam-portal.example and www.testportal.example
// over TLS on 127.0.0.1:443 (certificate stubs/portal.p12; stubs/hosts points both names here),
// keeps accounts, carts, orders and uploads in memory, and reads its catalogue from
// stubs/portal-data.txt. It never marks anything paid, and states 22 and 3 are left to staff. The
// SMS with an OTP is printed to its output ("SMS to <mobile>: OTP <code>") in place of being sent.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    static final char[] PASSWORD = "portal-stub".toCharArray();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, List<String[]>> catalogue = new HashMap<>();
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, String[]> orders = new LinkedHashMap<>();

    static class Account {
        String name, email, password, mobile, address, course, otp, otpMobile;
        boolean verified;
        final Set<String> cart = new LinkedHashSet<>();
        final Map<String, byte[]> uploads = new HashMap<>();
    }

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/portal-data.txt"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split("\\|");
                catalogue.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/portal.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PortalServer::handle);
        server.start();
        System.out.println("Portal stand-in listening on https://127.0.0.1:443");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String page = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), p);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            switch (page) {
                case "CheckLogin.php": text(exchange, checkLogin(p)); break;
                case "getData.php": text(exchange, getData(p)); break;
                case "Cart.php": text(exchange, cart(p)); break;
                case "PaymentSettings.php": text(exchange, payment(p)); break;
                case "UploadExams.php": upload(exchange, p, files); break;
                case "ExamMaking.php":
                    String[] test = find("test", p.get("ExamID"));
                    if (test == null || !accounts.containsKey(p.get("Email"))) notFound(exchange);
                    else reply(exchange, 200, "application/pdf", pdf(test[2], test[3] + " - " + test[4], test[5],
                            "Marks: " + test[6] + "   Time: " + test[8]));
                    break;
                default:
                    if (path.contains("/Images/App/")) {
                        reply(exchange, 200, "image/png", png(page));
                        break;
                    }
                    String[] note = path.contains("/Notes/Files/") ? find("note", page) : null;
                    if (note != null) {
                        reply(exchange, 200, "application/pdf", pdf(note[2] + " - " + note[3], note[4], note[5]));
                        break;
                    }
                    String html = html(page, p);
                    if (html != null) reply(exchange, 200, "text/html; charset=utf-8", bytes(html));
                    else notFound(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", bytes("Server error"));
        }
    }

    // Register, log in, forgot password, send OTP and verify, told apart by the keys sent.
    static String checkLogin(Map<String, String> p) {
        if (p.containsKey("RegisterEmail")) {
            String email = p.get("RegisterEmail");
            if (blank(email) || blank(p.get("RegisterPassword")) || blank(p.get("RegisterName")) || blank(p.get("RegisterMobile"))) return "3";
            if (accounts.containsKey(email)) return "1";
            Account account = new Account();
            account.email = email;
            account.password = p.get("RegisterPassword");
            account.name = p.get("RegisterName");
            account.mobile = p.get("RegisterMobile");
            accounts.put(email, account);
            return "2";
        }
        if (p.containsKey("LoginEmail")) {
            if (blank(p.get("LoginEmail")) || blank(p.get("LoginPassword"))) return "0";
            Account account = accounts.get(p.get("LoginEmail"));
            if (account == null) return "5";
            if (!account.password.equals(p.get("LoginPassword"))) return "4";
            return account.verified ? "1@" + account.name : "21";
        }
        if (p.containsKey("FEMail")) {
            Account account = accounts.get(p.get("FEMail"));
            return account != null && account.verified && account.mobile.equals(p.get("FMobile")) ? "100" : "200";
        }
        if (p.containsKey("Send_OTP")) {
            Account account = accounts.get(p.get("VEmail"));
            String mobile = p.get("VMobile");
            if (account == null || blank(mobile)) return "3";
            for (Account other : accounts.values()) {
                if (other != account && mobile.equals(other.mobile)) return "1";
            }
            account.otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            account.otpMobile = mobile;
            System.out.println("SMS to " + mobile + ": OTP " + account.otp);
            return "2";
        }
        if (p.containsKey("VerifyDone")) {
            Account account = accounts.get(p.get("VEmail"));
            if (account == null || account.otp == null || !account.otpMobile.equals(p.get("VMobile"))
                    || !account.otp.equals(p.get("VOTP"))) return "2";
            account.mobile = p.get("VMobile");
            account.address = p.get("VAddress");
            account.course = p.get("VCourse");
            account.verified = true;
            account.otp = null;
            return "1@" + account.name;
        }
        return "0";
    }

    static String getData(Map<String, String> p) {
        List<String> items = new ArrayList<>();
        if (p.containsKey("getCourses")) {
            for (String[] course : list("course")) items.add(course[1]);
            return String.join(",", items);
        }
        if (p.containsKey("getPackages")) {
            for (String[] pack : list("package")) items.add(packageJson(pack));
        } else if (p.containsKey("getTests")) {
            Account account = accounts.get(p.get("Email"));
            if (account == null) return "{\"Status\":\"0\"}";
            for (String[] t : list("test")) {
                String upload = account.uploads.containsKey(t[1]) ? "-1" : t[10];
                items.add(json("ExamID", t[1], "TestName", t[2], "Course", t[3], "Subject", t[4], "Details", t[5],
                        "Marks", t[6], "Date", t[7], "Time", t[8], "Download", t[9], "Upload", upload, "Result", t[11]));
            }
        } else if (p.containsKey("getNotes")) {
            for (String[] n : list("note")) {
                items.add(json("File", n[1], "Subject", n[2], "Course", n[3], "Details", n[4], "Category", n[5]));
            }
        } else {
            return "{\"Status\":\"0\"}";
        }
        return finalData(items);
    }

    static String cart(Map<String, String> p) {
        if (p.containsKey("AddNew")) {
            Account account = accounts.get(p.get("Email"));
            if (account == null || find("package", p.get("AddNew")) == null) return "0";
            account.cart.add(p.get("AddNew"));
            return "1";
        }
        Account account = accounts.get(p.get("EMail"));
        if (p.containsKey("UpdateShoppingPackages")) {
            return account != null && account.cart.remove(p.get("UpdateShoppingPackages")) ? "1" : "0";
        }
        if (p.containsKey("ShoppingPackages") && account != null) {
            List<String> items = new ArrayList<>();
            for (String pid : account.cart) items.add(packageJson(find("package", pid)));
            return finalData(items);
        }
        return "{\"Status\":\"0\"}";
    }

    static String payment(Map<String, String> p) {
        Account account = accounts.get(p.get("Email"));
        if (p.containsKey("CreateOrder")) {
            if (account == null || account.cart.isEmpty()) return "{\"Status\":\"401\"}";
            int amount = 0;
            List<String> products = new ArrayList<>();
            for (String pid : account.cart) {
                String[] pack = find("package", pid);
                amount += Integer.parseInt(pack[5]);
                products.add(pack[2]);
            }
            String number = "ORD" + (1001 + orders.size());
            String transaction = "TXN" + (1000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L);
            // email, amount, products, payment method, transaction number, state
            orders.put(number, new String[]{account.email, String.valueOf(amount), String.join(", ", products), "", "", "created"});
            return "{\"Status\":\"400\",\"Data\":" + json("Name", account.name, "Mobile", account.mobile,
                    "Amount", String.valueOf(amount), "OrderNumber", number, "TransactionID", transaction,
                    "Product", String.join(", ", products)) + "}";
        }
        if (p.containsKey("UpdatePayment")) {
            String[] order = orders.get(p.get("OrderNumber"));
            if (account == null || order == null || !order[0].equals(account.email) || blank(p.get("TransactionNumber"))) return "401";
            order[3] = p.get("UpdatePayment");
            order[4] = p.get("TransactionNumber");
            order[5] = "awaiting staff check";
            return "400";
        }
        return "0";
    }

    static void upload(HttpExchange exchange, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        Account account = accounts.get(p.get("Email"));
        byte[] pdf = files.get("PDF");
        if (account == null || find("test", p.get("ExamID")) == null || pdf == null || pdf.length == 0) {
            reply(exchange, 400, "text/plain", bytes("0"));
            return;
        }
        account.uploads.put(p.get("ExamID"), pdf);
        reply(exchange, 200, "text/plain", bytes("1"));
    }

    static String html(String page, Map<String, String> p) {
        StringBuilder html = new StringBuilder("<html><body>");
        if (page.equals("Syllabus.php")) {
            html.append("<h1>Syllabus</h1>");
            for (String[] t : list("test")) html.append("<p>").append(t[3]).append(" - ").append(t[4]).append(": ").append(t[5]).append("</p>");
        } else if (page.equals("Fees.php")) {
            html.append("<h1>Fees</h1>");
            for (String[] pack : list("package")) html.append("<p>").append(pack[2]).append(" (").append(pack[3]).append("): Rs. ").append(pack[5]).append("</p>");
        } else if (page.equals("ResultPapers.php")) {
            Account account = accounts.get(p.get("Email"));
            String[] test = find("test", p.get("ExamID"));
            if (account == null || test == null) return null;
            html.append("<h1>").append(test[2]).append("</h1><p>").append(account.name).append("</p><p>")
                    .append(test[11].equals("1") ? "Result declared. Maximum marks: " + test[6] : "Result not declared yet").append("</p>");
        } else {
            return null;
        }
        return html.append("</body></html>").toString();
    }

    static List<String[]> list(String kind) {
        return catalogue.getOrDefault(kind, new ArrayList<>());
    }

    static String[] find(String kind, String id) {
        for (String[] record : list(kind)) {
            if (record[1].equals(id)) return record;
        }
        return null;
    }

    static String packageJson(String[] pack) {
        return json("Pid", pack[1], "PName", pack[2], "PCourse", pack[3], "PType", pack[4], "PPrice", pack[5]);
    }

    static String finalData(List<String> items) {
        return "{\"Status\":\"1\",\"FinalData\":[" + String.join(",", items) + "]}";
    }

    static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1];
            json.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) continue;
            byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(3) != null) files.put(m.group(1), content);
            else p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    // A one-page PDF with the given lines of text.
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 760 Td 20 TL");
        for (String line : lines) text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // A plain placeholder picture: one solid colour, told apart by the picture's name.
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 40; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void text(HttpExchange exchange, String text) throws IOException {
        reply(exchange, 200, "text/plain; charset=utf-8", bytes(text));
    }

    static void notFound(HttpExchange exchange) throws IOException {
        reply(exchange, 404, "text/plain", bytes("Not found"));
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
