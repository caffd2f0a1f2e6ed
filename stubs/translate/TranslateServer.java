// Stand-in for the translate server that MainActivity calls, which can't be had here. It is an
// HTTPS proxy on 127.0.0.1 that serves the two translate hosts itself: after a CONNECT to
// translate.google.com or translate.googleapis.com it speaks TLS with the key in the keystore
// that javax.net.ssl.trustStore names (the build makes it with keytool), and answers
// GET /translate_a/single; it tunnels to no other host. It translates from English (sl=en) to
// Hindi (tl=hi) word by word through Debian's FreeDict English-Hindi dictionary (package
// dict-freedict-eng-hin); a word the dictionary lacks stays as typed, and any other pair
// answers 400. The answer has the shape of the real one, an entry per sentence:
// [[["<translation>","<sentence>",null,null,1],...],null,"en"]
// Run alone: java -Djavax.net.ssl.trustStore=target/translate.p12 -Djavax.net.ssl.trustStorePassword=translate
//     stubs/translate/TranslateServer.java PORT
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TranslateServer {

    private static final String DICTIONARY = "/usr/share/dictd/freedict-eng-hin";
    private static final Pattern WORD = Pattern.compile("[\\w'-]+");
    // dictd writes offsets and lengths in these base64 digits, most significant first.
    private static final String DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final Map<String, String> firstSenses = new HashMap<>();
    private final SSLSocketFactory tls;
    private final ServerSocket proxy;
    /** The raw query of each request that reached the translate path, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        new TranslateServer(Integer.parseInt(args[0]));
    }

    public TranslateServer(int port) throws IOException, GeneralSecurityException {
        byte[] dictionary;
        try (InputStream in = new GZIPInputStream(new FileInputStream(DICTIONARY + ".dict.dz"))) {
            dictionary = in.readAllBytes();
        }
        for (String line : Files.readAllLines(Paths.get(DICTIONARY + ".index"))) {
            String[] fields = line.split("\t");
            String word = fields[0].toLowerCase(Locale.ROOT);
            // The index also holds an entry with no headword: a blank between spaces is no word.
            if (!word.isEmpty() && !firstSenses.containsKey(word)) {
                // The first entry of a headword; its first sense is the line starting "1. ".
                String entry = new String(dictionary, decode(fields[1]), decode(fields[2]), StandardCharsets.UTF_8);
                for (String sense : entry.split("\n")) {
                    if (sense.startsWith("1. ")) {
                        firstSenses.put(word, sense.substring(3).split(",")[0].trim().replace('~', ' '));
                        break;
                    }
                }
            }
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::serve, "TranslateServer").start();
    }

    public void stop() throws IOException {
        proxy.close();
    }

    private void serve() {
        while (!proxy.isClosed()) {
            try (Socket client = proxy.accept()) {
                answer(client);
            } catch (IOException e) {
                // A closed proxy ends the loop; a connection that fails is dropped.
            }
        }
    }

    private static int decode(String digits) {
        int value = 0;
        for (char digit : digits.toCharArray()) {
            value = value * 64 + DIGITS.indexOf(digit);
        }
        return value;
    }

    /** Reads a request's head and returns its first line, or null at the end of the stream. */
    private static String head(BufferedReader in) throws IOException {
        String first = in.readLine();
        for (String line = first; line != null && !line.isEmpty(); line = in.readLine()) {
            // Headers are not needed.
        }
        return first;
    }

    private void answer(Socket client) throws IOException {
        String connect = head(new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)));
        OutputStream tunnel = client.getOutputStream();
        if (connect == null || !connect.matches("CONNECT translate\\.google(apis)?\\.com:443 .*")) {
            tunnel.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        tunnel.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        SSLSocket secure = (SSLSocket) tls.createSocket(client, null, client.getPort(), false);
        secure.setUseClientMode(false);
        String request = head(new BufferedReader(new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8)));
        URI uri = URI.create(request == null ? "/" : request.split(" ")[1]);
        if (!"/translate_a/single".equals(uri.getPath()) || uri.getRawQuery() == null) {
            respond(secure, "404 Not Found", new byte[0]);
            return;
        }
        queries.add(uri.getRawQuery());
        Map<String, String> params = new HashMap<>();
        for (String param : uri.getRawQuery().split("&")) {
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        if (!"en".equals(params.get("sl")) || !"hi".equals(params.get("tl"))) {
            respond(secure, "400 Bad Request", new byte[0]);
            return;
        }
        String text = params.getOrDefault("q", "");
        // One [translation, source, ...] entry per sentence; spaces and punctuation stay as typed.
        StringJoiner sentences = new StringJoiner(",");
        for (String sentence : text.split("(?<=[.!?]\\s)")) {
            String translation = WORD.matcher(sentence).replaceAll(word -> Matcher.quoteReplacement(
                    firstSenses.getOrDefault(word.group().toLowerCase(Locale.ROOT), word.group())));
            sentences.add("[" + json(translation) + "," + json(sentence) + ",null,null,1]");
        }
        byte[] body = ("[[" + sentences + "],null,\"en\"]").getBytes(StandardCharsets.UTF_8);
        respond(secure, "200 OK", body);
    }

    private static void respond(SSLSocket secure, String status, byte[] body) throws IOException {
        OutputStream out = secure.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
        secure.close();
    }

    private static String json(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }
}
