// Stand-in for the translate server that MainActivity calls, which can't be had here. It serves
// GET /translate_a/single on 127.0.0.1 and translates from English (sl=en) to Hindi (tl=hi)
// word by word through Debian's FreeDict English-Hindi dictionary (package
// dict-freedict-eng-hin); a word the dictionary lacks stays as typed, and any other pair
// answers 400. The answer has the shape of the real one, an entry per sentence:
// [[["<translation>","<sentence>",null,null,1],...],null,"en"]
// Run alone: java stubs/translate/TranslateServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class TranslateServer {

    private static final String DICTIONARY = "/usr/share/dictd/freedict-eng-hin";
    // dictd writes offsets and lengths in these base64 digits, most significant first.
    private static final Pattern WORD = Pattern.compile("[\\w'-]+");
    private static final String DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final Map<String, String> firstSenses = new HashMap<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        new TranslateServer(Integer.parseInt(args[0]));
    }

    public TranslateServer(int port) throws IOException {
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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate_a/single", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static int decode(String digits) {
        int value = 0;
        for (char digit : digits.toCharArray()) {
            value = value * 64 + DIGITS.indexOf(digit);
        }
        return value;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        if (!"en".equals(params.get("sl")) || !"hi".equals(params.get("tl"))) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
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
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String json(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }
}
