/*
 * Stand-in (not the real service) for Aliyun's document conversion (docmind) and the file upload
 * its "Advance" calls make (openplatform's AuthorizeFileUpload, then an OSS form post): see
 * StubServer. A conversion job runs on a thread of its own and does the real work: PDF text and
 * pages with PDFBox, Word and Excel files with POI, the text of images with Debian's tesseract.
 * The result files are served back from this server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Serves document conversion from memory: the upload form stores each file in uploads under its
 * object key, and a submit call files a Job under a fresh id and queues convert on the single
 * daemon worker, so jobs run one at a time in the order they were submitted. Convert gathers its
 * inputs: a PDF is found among the uploads by the ending of its url, and images are fetched back
 * through this server. It writes each output into results under /docmind-result/<id>/ and sets the
 * job's files, code and status together at the end. GetDocumentConvertResult polls that Job, and
 * every map and Job field is read and written under the DocApi class lock.
 */
public final class DocApi {
    /** Uploaded files by object key. */
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, Job> jobs = new HashMap<>();
    /** Result files by path. */
    private static final Map<String, byte[]> results = new HashMap<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "docmind-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private static String base;

    private DocApi() {
    }

    private static final class Job {
        String status = "Processing";
        String code = "";
        String message = "";
        final List<String[]> files = new ArrayList<>(); // url, type, size
    }

    private interface Route {
        void handle(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception;
    }

    /**
     * The RPC calls under /docmind (the document API) and /openplatform (the upload's
     * authorisation), the form post under /docmind-upload and the results under /docmind-result.
     */
    static void register(HttpServer server) {
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        route(server, "/openplatform", DocApi::authorizeUpload);
        route(server, "/docmind-upload", DocApi::upload);
        route(server, "/docmind", DocApi::docmind);
        route(server, "/docmind-result", (ex, params, body) -> {
            byte[] file;
            synchronized (DocApi.class) {
                file = results.get(ex.getRequestURI().getPath());
            }
            if (file == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/octet-stream", file);
            }
        });
    }

    // ---- the upload ----

    private static void authorizeUpload(HttpExchange ex, Map<String, String> params, byte[] body) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("RequestId", UUID.randomUUID().toString());
        answer.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        // The client posts to bucket + "." + endpoint: an endpoint starting with "@" makes
        // "docmind." the user part of the address, so the form reaches this server's path.
        answer.addProperty("Bucket", "docmind");
        answer.addProperty("Endpoint", "@" + URI.create(base).getAuthority() + "/docmind-upload");
        answer.addProperty("ObjectKey", "docmind/" + UUID.randomUUID());
        // EncodedPolicy and Signature come back empty in this stub, where the real
        // AuthorizeFileUpload answers with a signed upload policy for the form post.
        answer.addProperty("EncodedPolicy", "");
        answer.addProperty("Signature", "");
        answer.addProperty("UseAccelerate", false);
        json(ex, 200, answer);
    }

    private static void upload(HttpExchange ex, Map<String, String> params, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> form = multipart(body, type == null ? "" : type);
        byte[] key = form.get("key");
        byte[] file = form.get("file");
        // Only key and file are read from the form, and no policy, signature or access key is
        // checked, unlike an OSS form post to a private bucket, which is rejected without a valid
        // signature.
        if (key == null || file == null) {
            send(ex, 400, "application/xml", error("InvalidArgument", "key and file are required"));
            return;
        }
        String objectKey = new String(key, StandardCharsets.UTF_8);
        synchronized (DocApi.class) {
            uploads.put(objectKey, file);
        }
        // The ETag here is the file's length in bytes, not a digest of the content as OSS gives.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PostResponse><Bucket>docmind</Bucket><Location>" + base
                + "/docmind-upload/" + objectKey + "</Location><Key>" + objectKey + "</Key><ETag>\"" + file.length
                + "\"</ETag></PostResponse>";
        send(ex, 201, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // The parts of a multipart/form-data body by name.
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int name = headers.indexOf("name=\"");
                if (name >= 0) {
                    String partName = headers.substring(name + 6, headers.indexOf('"', name + 6));
                    int from = headersEnd + 4;
                    int to = Math.max(from, next - 2); // the CRLF before the boundary
                    byte[] value = new byte[to - from];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(partName, value);
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- the document API ----

    private static void docmind(HttpExchange ex, Map<String, String> params, byte[] body) throws IOException {
        // The action is named in the x-acs-action header (or, in the older RPC form, the query).
        String action = ex.getRequestHeaders().getFirst("x-acs-action");
        if (action == null) {
            action = params.getOrDefault("Action", "");
        }
        if (action.equals("GetDocumentConvertResult")) {
            result(ex, params.getOrDefault("Id", ""));
            return;
        }
        String target;
        List<String> sources = new ArrayList<>();
        boolean fromPdf = action.startsWith("SubmitConvertPdfTo");
        if (fromPdf) {
            target = action.substring("SubmitConvertPdfTo".length(), action.length() - "Job".length());
            sources.add(params.getOrDefault("FileUrl", ""));
        } else if (action.startsWith("SubmitConvertImageTo")) {
            target = action.substring("SubmitConvertImageTo".length(), action.length() - "Job".length());
            for (String url : params.getOrDefault("ImageUrls", "").split(",")) {
                if (!url.trim().isEmpty()) {
                    sources.add(url.trim());
                }
            }
        } else {
            JsonObject answer = new JsonObject();
            answer.addProperty("RequestId", UUID.randomUUID().toString());
            answer.addProperty("Code", "InvalidAction.NotFound");
            answer.addProperty("Message", "Specified api is not found: " + action);
            json(ex, 404, answer);
            return;
        }
        String id = "docmind-" + UUID.randomUUID().toString().replace("-", "");
        Job job = new Job();
        synchronized (DocApi.class) {
            jobs.put(id, job);
        }
        // In this stub the single worker thread makes a slow job, such as a long OCR run, hold
        // back the status of every job queued after it.
        worker.execute(() -> convert(id, job, fromPdf, target, sources));
        JsonObject data = new JsonObject();
        data.addProperty("Id", id);
        JsonObject answer = new JsonObject();
        answer.addProperty("RequestId", UUID.randomUUID().toString());
        answer.add("Data", data);
        json(ex, 200, answer);
    }

    private static void result(HttpExchange ex, String id) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("RequestId", UUID.randomUUID().toString());
        synchronized (DocApi.class) {
            Job job = jobs.get(id);
            if (job == null) {
                answer.addProperty("Code", "IdNotExist");
                answer.addProperty("Message", "No job has the id " + id);
                json(ex, 400, answer);
                return;
            }
            answer.addProperty("Completed", !job.status.equals("Processing"));
            answer.addProperty("Status", job.status);
            if (!job.code.isEmpty()) {
                answer.addProperty("Code", job.code);
                answer.addProperty("Message", job.message);
            }
            JsonArray data = new JsonArray();
            for (String[] file : job.files) {
                JsonObject item = new JsonObject();
                item.addProperty("Url", file[0]);
                item.addProperty("Type", file[1]);
                item.addProperty("Size", Long.parseLong(file[2]));
                data.add(item);
            }
            answer.add("Data", data);
        }
        json(ex, 200, answer);
    }

    private static void convert(String id, Job job, boolean fromPdf, String target, List<String> sources) {
        List<String[]> files = new ArrayList<>();
        String code = "";
        String message = "";
        try {
            List<byte[]> inputs = new ArrayList<>();
            for (String source : sources) {
                byte[] input = fromPdf ? uploaded(source) : fetch(source);
                if (input == null) {
                    throw new IllegalArgumentException("The file " + source + " cannot be read.");
                }
                inputs.add(input);
            }
            if (inputs.isEmpty()) {
                throw new IllegalArgumentException("No file to convert.");
            }
            if (fromPdf) {
                try (PDDocument pdf = PDDocument.load(inputs.get(0))) {
                    if (target.equals("Image")) {
                        PDFRenderer renderer = new PDFRenderer(pdf);
                        for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            ImageIO.write(renderer.renderImageWithDPI(i, 96), "jpg", out);
                            files.add(store(id, i, "jpg", out.toByteArray()));
                        }
                    } else {
                        // Only the extracted text lines survive. In Word each line becomes one
                        // paragraph, and in Excel each line becomes one row with a cell per
                        // whitespace-separated word, so the PDF's layout, tables and pictures are
                        // not carried over.
                        List<String> lines = lines(new PDFTextStripper().getText(pdf));
                        files.add(store(id, 0, target.equals("Excel") ? "xlsx" : "docx",
                                target.equals("Excel") ? excel(lines) : word(lines)));
                    }
                }
            } else if (target.equals("Pdf")) {
                files.add(store(id, 0, "pdf", pdf(inputs)));
            } else {
                List<String> lines = new ArrayList<>();
                for (byte[] image : inputs) {
                    // Image text comes from tesseract's English model only, whatever language the
                    // images hold.
                    lines.addAll(tesseract(image));
                }
                files.add(store(id, 0, target.equals("Excel") ? "xlsx" : "docx",
                        target.equals("Excel") ? excel(lines) : word(lines)));
            }
        } catch (Exception e) {
            files.clear();
            // Every failure, whatever its cause, is reported with the single code ConvertFailed
            // and the exception's message.
            code = "ConvertFailed";
            message = String.valueOf(e.getMessage());
        }
        synchronized (DocApi.class) {
            job.files.addAll(files);
            job.code = code;
            job.message = message;
            job.status = code.isEmpty() ? "Success" : "Fail";
        }
    }

    // The upload whose object key ends the file url ("http://" + bucket + "." + endpoint + "/" + key).
    private static byte[] uploaded(String fileUrl) {
        synchronized (DocApi.class) {
            for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
                if (fileUrl.endsWith("/" + upload.getKey())) {
                    return upload.getValue();
                }
            }
        }
        return null;
    }

    // A file by its url, read from this server's file store: the url's host is the public domain
    // of the bucket (data.json's ossBucket), whose objects the store keeps under /<bucket>/<key>.
    private static byte[] fetch(String url) throws IOException {
        URI uri = URI.create(url);
        String bucket = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().get("ossBucket").getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + bucket + uri.getRawPath()).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String[] store(String id, int index, String type, byte[] file) {
        String path = "/docmind-result/" + id + "/" + index + "." + type;
        synchronized (DocApi.class) {
            results.put(path, file);
        }
        return new String[]{base + path, type, String.valueOf(file.length)};
    }

    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static byte[] word(List<String> lines) throws IOException {
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String line : lines) {
                document.createParagraph().createRun().setText(line);
            }
            document.write(out);
            return out.toByteArray();
        }
    }

    // One row a line, one cell a word.
    private static byte[] excel(List<String> lines) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < lines.size(); i++) {
                Row row = sheet.createRow(i);
                String[] cells = lines.get(i).split("\\s+");
                for (int j = 0; j < cells.length; j++) {
                    row.createCell(j).setCellValue(cells[j]);
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    // One page an image, the page as large as the image.
    private static byte[] pdf(List<byte[]> images) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (byte[] data : images) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
                if (image == null) {
                    throw new IOException("Not an image.");
                }
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                document.addPage(page);
                PDImageXObject picture = LosslessFactory.createFromImage(document, image);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.drawImage(picture, 0, 0, image.getWidth(), image.getHeight());
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    private static List<String> tesseract(byte[] image) throws Exception {
        Path file = Files.createTempFile("docmind", ".img");
        try {
            Files.write(file, image);
            Process process = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor(60, TimeUnit.SECONDS);
            return lines(text);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    // ---- plumbing ----

    // The query's and the form body's fields together.
    private static void route(HttpServer server, String path, Route route) {
        server.createContext(path, ex -> {
            try {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> params = AppApi.form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(AppApi.form(new String(body, StandardCharsets.UTF_8)));
                }
                route.handle(ex, params, body);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    private static byte[] error(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange ex, int status, JsonObject answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
