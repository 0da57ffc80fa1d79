// Stand-in EiTV cloud server: the quiz paths (GET and POST quizzes/{id}.json). A quiz comes from the data file's
// "quizzes"; each user's answers, uploaded files and result are kept in memory (in the quiz record, "_results") and the
// result is computed from the quiz's right answers: "correct" options, a text question's "_right_answer". A question
// with no right answer to check it against (a file, a free text) leaves the result "pending" (corrected by hand).
package cloudserver;

import static cloudserver.EitvCloudServer.arr;
import static cloudserver.EitvCloudServer.cleanObj;
import static cloudserver.EitvCloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QuizRoutes implements EitvCloudServer.Routes {
    private static final Pattern QUESTION_PART = Pattern.compile("quiz_result\\[quiz_attributes\\]\\[questions_attributes\\]\\[(\\d+)\\](.*)");

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        if (r.seg.length != 2 || !r.seg[0].equals("quizzes")) return null;
        JsonObject quiz = server.find("quizzes", r.seg[1].split("-")[0]);
        if (quiz == null) return server.notFound(r);
        if (user == null) return server.status(401, false, "You need to sign in first.");
        String userId = str(user.getAsJsonObject("user"), "id");
        if (!quiz.has("_results")) quiz.add("_results", new JsonObject());
        JsonObject results = quiz.getAsJsonObject("_results");
        if (r.method.equals("GET")) return server.ok(quizMedia(server, quiz, results, userId));
        if (!r.method.equals("POST")) return server.notFound(r);

        JsonObject result = results.has(userId) ? results.getAsJsonObject(userId) : null;
        int attempts = result == null ? 0 : result.get("num_attempts").getAsInt();
        int maxAttempts = quiz.get("max_attempts").getAsInt();
        if (maxAttempts > 0 && attempts >= maxAttempts) return refused(server, "FIELD", "No attempts left.");
        if (!validInterval(quiz)) return refused(server, "FIELD", "The quiz is closed.");

        // the multipart parts: question index -> (rest of the part name -> value or file)
        Map<Integer, Map<String, Object>> byQuestion = new LinkedHashMap<>();
        for (Map.Entry<String, Object> part : multipart(r.body).entrySet()) {
            Matcher m = QUESTION_PART.matcher(part.getKey());
            if (m.matches()) byQuestion.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new LinkedHashMap<>()).put(m.group(2), part.getValue());
        }
        JsonArray answers = new JsonArray();
        JsonArray missing = new JsonArray();
        double score = 0, max = 0;
        boolean pending = false;
        for (JsonElement qe : arr(quiz, "questions")) {
            JsonObject q = qe.getAsJsonObject();
            max += q.get("question_score").getAsDouble();
            Map<String, Object> sent = null;
            for (Map<String, Object> parts : byQuestion.values()) if (str(q, "id").equals(parts.get("[id]"))) sent = parts;
            String value = sent == null ? "" : String.valueOf(sent.getOrDefault("[answers_attributes][0][value]", ""));
            Object file = sent == null ? null : sent.get("[answers_attributes][0][upload_attributes][upload_file]");
            String type = str(q, "question_type");
            if (type.equals("file_upload") ? file == null : value.isEmpty()) {
                missing.add(server.obj("question_id", str(q, "id"), "errors", server.obj("value", List.of("can't be blank"))));
                continue;
            }
            Boolean right = rightAnswer(q, value);
            pending |= right == null;
            double points = Boolean.TRUE.equals(right) ? q.get("question_score").getAsDouble() : 0;
            score += points;
            JsonObject answer = server.obj("id", str(q, "id") + "-" + userId, "question_id", str(q, "id"), "type", type,
                    "value", value, "score", points);
            if (file != null) {
                JsonObject upload = (JsonObject) file;
                upload.addProperty("id", str(q, "id") + "-" + userId);
                answer.add("upload", upload);
            }
            answers.add(answer);
        }
        if (missing.size() > 0) return refused(server, "quiz.questions.answers", missing);

        double percent = max == 0 ? 100 : Math.round(score * 10000 / max) / 100.0;
        String status = str(quiz, "quiz_type").equals("poll") ? "passed"
                : pending ? "pending" : percent >= quiz.get("min_score").getAsDouble() ? "passed" : "failed";
        results.add(userId, server.obj("id", userId, "num_attempts", attempts + 1, "score", score,
                "score_percent", percent, "status", status, "_answers", answers));
        return server.ok(server.obj("status", true));
    }

    /** QuizMedia: the quiz (with the votes' share of each option), the user's result and answers. */
    private JsonObject quizMedia(EitvCloudServer server, JsonObject quiz, JsonObject results, String userId) {
        JsonObject info = cleanObj(quiz);
        info.addProperty("valid_interval", validInterval(quiz));
        for (JsonElement qe : arr(info, "questions")) {
            JsonArray values = arr(qe.getAsJsonObject(), "answers_values");
            int[] votes = new int[values.size()];
            int voters = 0;
            for (Map.Entry<String, JsonElement> res : results.entrySet())
                for (JsonElement a : arr(res.getValue().getAsJsonObject(), "_answers"))
                    if (str(a.getAsJsonObject(), "question_id").equals(str(qe.getAsJsonObject(), "id"))) {
                        voters++;
                        for (int i : chosen(str(a.getAsJsonObject(), "value"))) if (i < votes.length) votes[i]++;
                    }
            for (int i = 0; i < values.size(); i++)
                values.get(i).getAsJsonObject().addProperty("percent", voters == 0 ? 0 : votes[i] * 100 / voters);
        }
        JsonObject result = results.has(userId) ? results.getAsJsonObject(userId) : null;
        int attempts = result == null ? 0 : result.get("num_attempts").getAsInt(), maxAttempts = quiz.get("max_attempts").getAsInt();
        JsonObject quizResult = result == null ? server.obj("num_attempts", 0, "score", 0, "score_percent", 0) : cleanObj(result);
        quizResult.addProperty("max_attempts", maxAttempts > 0 && attempts >= maxAttempts);
        return server.obj("quiz", info, "quiz_result", quizResult,
                "answers", result == null ? new JsonArray() : EitvCloudServer.clean(result.get("_answers")));
    }

    /** Whether the answer is right; null when nothing says what is right (corrected by hand). */
    private static Boolean rightAnswer(JsonObject q, String value) {
        JsonArray values = arr(q, "answers_values");
        switch (str(q, "question_type")) {
            case "radio_button":
            case "check_box": {
                TreeSet<Integer> right = new TreeSet<>();
                for (int i = 0; i < values.size(); i++)
                    if (values.get(i).getAsJsonObject().has("correct") && values.get(i).getAsJsonObject().get("correct").getAsBoolean()) right.add(i);
                return right.equals(new TreeSet<>(chosen(value)));
            }
            case "text_box":
                return q.has("_right_answer") ? str(q, "_right_answer").equalsIgnoreCase(value.trim()) : null;
            default:
                return null;
        }
    }

    /** The options chosen, 0-based: radio "2" or "1,3"; check boxes "|1||3|". */
    private static List<Integer> chosen(String value) {
        List<Integer> out = new ArrayList<>();
        for (String s : value.split("[|,]")) if (s.trim().matches("\\d+")) out.add(Integer.parseInt(s.trim()) - 1);
        return out;
    }

    /** A quiz with a time window ("duration" "true") is open between its "start" and "end" only. */
    private static boolean validInterval(JsonObject quiz) {
        if (!str(quiz, "duration").equals("true")) return true;
        Instant now = Instant.now();
        return now.isAfter(Instant.parse(str(quiz, "start"))) && now.isBefore(Instant.parse(str(quiz, "end")));
    }

    private static EitvCloudServer.Reply refused(EitvCloudServer server, String key, Object errors) {
        JsonObject quizResult = server.obj(key, key.equals("FIELD") ? List.of(errors) : errors);
        return server.ok(server.obj("status", false, "errors", server.obj("quiz_result", quizResult)));
    }

    /** The parts of a multipart body: name -> text, or for a file an upload record (type, "_name", "_content"). */
    static Map<String, Object> multipart(String body) {
        Map<String, Object> parts = new LinkedHashMap<>();
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) return parts;
        String boundary = body.substring(0, eol);
        for (String part : body.split(Pattern.quote("\r\n" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)Content-Type: *(\\S+)").matcher(head);
            if (file.find()) {
                JsonObject upload = new JsonObject();
                upload.addProperty("type", type.find() ? type.group(1) : "application/octet-stream");
                upload.addProperty("_name", file.group(1));
                upload.addProperty("_content", content);
                parts.put(name.group(1), upload);
            } else {
                parts.put(name.group(1), content);
            }
        }
        return parts;
    }
}
