package auth.internal;

import android.util.Base64;

import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Reads an ID token: a JWT's payload gives its claims; a token that is no JWT has none. */
public final class TokenParser {

    private TokenParser() {
    }

    public static GetTokenResult parse(String token) {
        Map<String, Object> claims = new HashMap<>();
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                Map<String, Object> parsed = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), Map.class);
                if (parsed != null) {
                    claims.putAll(parsed);
                }
            } catch (RuntimeException e) {
                // not a JWT: no claims
            }
        }
        return new GetTokenResult(token, claims);
    }
}
