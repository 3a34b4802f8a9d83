/*
 * Stand-in server's handlers (not the real server): the Youdao endpoints that the SDK stand-ins in
 * stubs/com/youdao call. Text is translated through the glossary stubs/stubserver/glossary.tsv
 * (zh-CHS <-> en; unknown words stay as they are), photos are read by Debian's tesseract, speech
 * audio is a tone per character, and speech is "heard" from the text file beside each WAV that a
 * recorder made known through /mic. See StubServer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Answers the SDK's calls from local resources. signed unpacks and checks each form before
 * translate, speechTranslate, streamSpeech or ocrTranslate builds a JSON answer, while tts and mic
 * read their requests directly. The glossary is loaded on the first translateText call into two
 * maps and two longest-entry lengths, which serve as the window of the longest-match loops. mic
 * fills recordings, keyed by WAV path, and hear compares incoming audio byte for byte with their
 * PCM, so speech is recognised only when the client sends exactly the data of a recording
 * registered earlier.
 */
final class YoudaoApi {
    private static final Set<String> LANGUAGES = new HashSet<String>(Arrays.asList(
            "auto", "zh-CHS", "en", "ja", "ko", "fr", "de", "ru", "es", "pt", "it", "vi", "th", "ar"));
    private static final Path GLOSSARY = Paths.get("stubs", "stubserver", "glossary.tsv");

    private static Map<String, String> zhToEn;
    private static Map<String, String> enToZh;
    private static int longestZh;
    private static int longestEnWords;
    // 录音的 PCM -> 录音旁边文本文件里的话，按 WAV 路径登记
    private static final Map<String, Recording> recordings = new LinkedHashMap<String, Recording>();

    private static final class Recording {
        final byte[] pcm;
        final String text;

        Recording(byte[] pcm, String text) {
            this.pcm = pcm;
            this.text = text;
        }
    }

    private YoudaoApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/ydtranslate", signed(YoudaoApi::translate));
        server.createContext("/speechtransapi", signed(YoudaoApi::speechTranslate));
        server.createContext("/stream_speech_trans", signed(YoudaoApi::streamSpeech));
        server.createContext("/ocrtransopenapi", signed(YoudaoApi::ocrTranslate));
        server.createContext("/ttsapi", YoudaoApi::tts);
        server.createContext("/mic", YoudaoApi::mic);
    }

    private interface Api {
        JsonObject answer(Map<String, String> params, String base) throws IOException;
    }

    /**
     * The SDK's form carries s (the parameter string in Base64) and et (its SHA-256 in hex): a form
     * without s answers errorCode 101, one whose et does not match 202; otherwise the api answers
     * from the decoded parameters.
     */
    private static HttpHandler signed(final Api api) {
        return exchange -> {
            try {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                JsonObject answer;
                if (form.get("s") == null || form.get("et") == null) {
                    answer = error("101");
                } else {
                    String paramString = new String(Base64.getDecoder().decode(form.get("s")), StandardCharsets.UTF_8);
                    // Any client that can hash the decoded parameters passes this check; no app
                    // key, salt, time or secret takes part, unlike Youdao's own signed requests.
                    if (!sha256Hex(paramString).equals(form.get("et"))) {
                        answer = error("202");
                    } else {
                        answer = api.answer(parseQuery(paramString), "http://" + exchange.getRequestHeaders().getFirst("Host"));
                    }
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    // 文本翻译：{"errorCode","query","translation":[译文],"tSpeakUrl"}
    private static JsonObject translate(Map<String, String> params, String base) {
        String q = params.get("q");
        if (q == null || q.isEmpty()) {
            return error("101");
        }
        return translation(q, params, base);
    }

    // 语音翻译：听出 q（Base64 的 WAV）里的话再翻译；听不出时原文和译文都为空
    private static JsonObject speechTranslate(Map<String, String> params, String base) {
        String q = params.get("q");
        if (q == null || q.isEmpty()) {
            return error("101");
        }
        Recording heard = hear(Base64.getDecoder().decode(q));
        return translation(heard == null ? "" : heard.text, params, base);
    }

    private static JsonObject translation(String text, Map<String, String> params, String base) {
        String from = params.getOrDefault("from", "auto");
        String to = params.getOrDefault("to", "auto");
        if (!LANGUAGES.contains(from) || !LANGUAGES.contains(to)) {
            return error("102");
        }
        String[] pair = resolve(text, from, to);
        String translated = translateText(text, pair[0], pair[1]);
        JsonObject answer = error("0");
        answer.addProperty("query", text);
        JsonArray translations = new JsonArray();
        translations.add(translated);
        answer.add("translation", translations);
        answer.addProperty("l", pair[0] + "2" + pair[1]);
        answer.addProperty("tSpeakUrl", base + "/ttsapi?q=" + encode(translated) + "&langType=" + pair[1]
                + "&voice=" + params.getOrDefault("voice", "0"));
        return answer;
    }

    /**
     * Streaming recognition: q is the audio sent since the last heard sentence. When it is a whole
     * recording the answer is {"partial":false,"result":{"context","tranContent"}}; until then
     * {"partial":true}.
     */
    private static JsonObject streamSpeech(Map<String, String> params, String base) {
        String q = params.get("q");
        if (q == null || q.isEmpty()) {
            return error("101");
        }
        String from = params.getOrDefault("from", "auto");
        String to = params.getOrDefault("to", "auto");
        if (!LANGUAGES.contains(from) || !LANGUAGES.contains(to)) {
            return error("102");
        }
        Recording heard = hear(Base64.getDecoder().decode(q));
        JsonObject answer = error("0");
        // This stub never gives an interim transcript: until the audio equals a whole registered
        // recording, the answer carries only partial=true and no text.
        answer.addProperty("partial", heard == null);
        if (heard != null) {
            String[] pair = resolve(heard.text, from, to);
            JsonObject result = new JsonObject();
            result.addProperty("context", heard.text);
            result.addProperty("tranContent", translateText(heard.text, pair[0], pair[1]));
            answer.add("result", result);
        }
        return answer;
    }

    // 拍照翻译：tesseract 识别出的每一行和它的译文
    private static JsonObject ocrTranslate(Map<String, String> params, String base) throws IOException {
        String q = params.get("q");
        if (q == null || q.isEmpty()) {
            return error("5006");
        }
        String from = params.getOrDefault("from", "auto");
        String to = params.getOrDefault("to", "auto");
        if (!LANGUAGES.contains(from) || !LANGUAGES.contains(to)) {
            return error("5003");
        }
        // from is not passed to tesseract, which reads with the English model every time, so a
        // source such as ja or ko is still recognised as English.
        List<String> lines = recognise(Base64.getDecoder().decode(q));
        if (lines == null) {
            return error("5005");
        }
        String[] pair = resolve(String.join("\n", lines), from, to);
        JsonArray regions = new JsonArray();
        for (String line : lines) {
            JsonObject region = new JsonObject();
            region.addProperty("context", line);
            region.addProperty("tranContent", translateText(line, pair[0], pair[1]));
            regions.add(region);
        }
        JsonObject answer = error("0");
        answer.addProperty("lanFrom", pair[0]);
        answer.addProperty("lanTo", pair[1]);
        answer.add("resRegions", regions);
        return answer;
    }

    // 图片交给 tesseract（eng）；读不了图片时为 null
    private static List<String> recognise(byte[] image) throws IOException {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroy();
                return null;
            }
            List<String> lines = new ArrayList<String>();
            for (String line : out.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            file.delete();
        }
    }

    // 朗读音频：16kHz 单声道 WAV，每个字一个 0.15 秒的音，音高由字决定，空白为静音；voice=1 低一些
    private static void tts(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String q = params.getOrDefault("q", "");
        // Only voice=1 changes the sound, by lowering the pitch; langType is not read, so every
        // language gets the same tones.
        double pitch = "1".equals(params.get("voice")) ? 0.75 : 1.0;
        int rate = 16000;
        int tone = rate * 150 / 1000;
        int gap = rate * 30 / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(q.codePointCount(0, q.length()) * (tone + gap) * 2).order(ByteOrder.LITTLE_ENDIAN);
        q.codePoints().forEach(c -> {
            double freq = (300 + (c % 40) * 15) * pitch;
            for (int i = 0; i < tone; i++) {
                pcm.putShort(Character.isWhitespace(c) ? 0 : (short) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
            }
            for (int i = 0; i < gap; i++) {
                pcm.putShort((short) 0);
            }
        });
        byte[] data = pcm.array();
        ByteBuffer wav = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length).put(data);
        send(exchange, 200, "audio/wav", wav.array());
    }

    /**
     * A recorder makes its WAV known (form field wav = the file's path): the server keeps the WAV's
     * PCM with the text of the file beside it (same path, .txt). Answers errorCode 0, or 3001 when
     * the WAV or its text cannot be read.
     */
    private static void mic(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String path = form.getOrDefault("wav", "");
        String errorCode = "3001";
        try {
            byte[] pcm = pcmOf(Files.readAllBytes(Paths.get(path)));
            Path text = Paths.get(path.replaceFirst("\\.[^./]*$", "") + ".txt");
            if (pcm != null && Files.exists(text)) {
                synchronized (recordings) {
                    recordings.put(path, new Recording(pcm, new String(Files.readAllBytes(text), StandardCharsets.UTF_8).trim()));
                }
                errorCode = "0";
            }
        } catch (IOException | RuntimeException e) {
            errorCode = "3001";
        }
        send(exchange, 200, "application/json; charset=utf-8", error(errorCode).toString().getBytes(StandardCharsets.UTF_8));
    }

    // 找出与这段声音（WAV 或裸 PCM）相同的录音；没有相同的就什么也没听出
    private static Recording hear(byte[] audio) {
        // A RIFF header marks a WAV, so its data chunk is compared; anything else is compared as
        // raw PCM. Audio that is one byte off, resampled or re-encoded matches nothing.
        byte[] pcm = audio.length >= 12 && "RIFF".equals(new String(audio, 0, 4)) ? pcmOf(audio) : audio;
        if (pcm == null || pcm.length == 0) {
            return null;
        }
        synchronized (recordings) {
            for (Recording recording : recordings.values()) {
                if (Arrays.equals(recording.pcm, pcm)) {
                    return recording;
                }
            }
        }
        return null;
    }

    // WAV 的 data 段；不是 WAV 时为 null
    private static byte[] pcmOf(byte[] wav) {
        if (wav.length < 12 || !"RIFF".equals(new String(wav, 0, 4)) || !"WAVE".equals(new String(wav, 8, 4))) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        while (pos + 8 <= wav.length) {
            int size = buf.getInt(pos + 4);
            if ("data".equals(new String(wav, pos, 4))) {
                return Arrays.copyOfRange(wav, pos + 8, Math.min(pos + 8 + size, wav.length));
            }
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    // {源, 目标}：auto 的源语言看文本里有没有汉字，auto 的目标为另一种
    private static String[] resolve(String text, String from, String to) {
        // Only zh-CHS or en are ever chosen for auto, by whether any Han code point is present:
        // for example, "hello 世界" resolves to zh-CHS then en.
        if ("auto".equals(from)) {
            from = text.codePoints().anyMatch(YoudaoApi::isHan) ? "zh-CHS" : "en";
        }
        if ("auto".equals(to)) {
            to = "zh-CHS".equals(from) ? "en" : "zh-CHS";
        }
        return new String[]{from, to};
    }

    /**
     * Glossary translation between zh-CHS and en, longest entry first; what the glossary does not
     * hold stays as it is. Other language pairs come back unchanged.
     */
    static String translateText(String text, String from, String to) {
        loadGlossary();
        List<String> tokens = new ArrayList<String>();
        if ("zh-CHS".equals(from) && "en".equals(to)) {
            int i = 0;
            while (i < text.length()) {
                int len = Math.min(longestZh, text.length() - i);
                String match = null;
                while (len > 0 && (match = zhToEn.get(text.substring(i, i + len))) == null) {
                    len--;
                }
                if (match != null) {
                    tokens.add(match);
                    i += len;
                    continue;
                }
                char c = text.charAt(i);
                int end = i + 1;
                if (Character.isWhitespace(c)) {
                    i = end;
                    continue;
                }
                // 词表里没有的汉字连成一个词，字母数字也连成一个词
                while (end < text.length() && !Character.isWhitespace(text.charAt(end))
                        && sameRun(c, text.charAt(end)) && !startsEntry(text, end)) {
                    end++;
                }
                tokens.add(text.substring(i, end));
                i = end;
            }
        } else if ("en".equals(from) && "zh-CHS".equals(to)) {
            List<String> words = new ArrayList<String>();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[A-Za-z0-9']+|\\S").matcher(text);
            while (m.find()) {
                words.add(m.group());
            }
            int i = 0;
            while (i < words.size()) {
                int len = Math.min(longestEnWords, words.size() - i);
                String match = null;
                while (len > 0 && (match = enToZh.get(String.join(" ", words.subList(i, i + len)).toLowerCase())) == null) {
                    len--;
                }
                tokens.add(match != null ? match : words.get(i));
                i += Math.max(len, 1);
            }
        } else {
            // Every pair other than zh-CHS to en or en to zh-CHS, such as en to ja, comes back
            // unchanged with errorCode 0, even though LANGUAGES accepts these codes.
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            if (sb.length() > 0 && needsSpace(sb.charAt(sb.length() - 1), token.charAt(0), to)) {
                sb.append(' ');
            }
            sb.append(token);
        }
        return sb.toString();
    }

    private static boolean startsEntry(String text, int at) {
        for (int len = Math.min(longestZh, text.length() - at); len > 0; len--) {
            if (zhToEn.containsKey(text.substring(at, at + len))) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameRun(char a, char b) {
        return isHan(a) ? isHan(b) : Character.isLetterOrDigit(a) && !isHan(b) && Character.isLetterOrDigit(b);
    }

    // 英文里词与词之间有空格，标点前没有；中文里只在汉字与字母数字、字母数字与字母数字之间有空格
    private static boolean needsSpace(char before, char after, String to) {
        if (!Character.isLetterOrDigit(after)) {
            return false;
        }
        if ("en".equals(to)) {
            return true;
        }
        return Character.isLetterOrDigit(before) && (!isHan(before) || !isHan(after));
    }

    private static boolean isHan(int c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private static synchronized void loadGlossary() {
        if (zhToEn != null) {
            return;
        }
        Map<String, String> zh = new HashMap<String, String>();
        Map<String, String> en = new HashMap<String, String>();
        try {
            for (String line : Files.readAllLines(GLOSSARY, StandardCharsets.UTF_8)) {
                String[] cols = line.split("\t");
                if (line.startsWith("#") || cols.length != 2) {
                    continue;
                }
                zh.putIfAbsent(cols[0], cols[1]);
                en.putIfAbsent(cols[1].toLowerCase(), cols[0]);
                longestZh = Math.max(longestZh, cols[0].length());
                longestEnWords = Math.max(longestEnWords, cols[1].split(" ").length);
            }
        } catch (IOException e) {
            throw new IllegalStateException("glossary not readable: " + GLOSSARY.toAbsolutePath(), e);
        }
        zhToEn = zh;
        enToZh = en;
    }

    private static JsonObject error(String errorCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        return answer;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String encode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String sha256Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
