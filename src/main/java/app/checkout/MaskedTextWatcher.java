/*
 * Reformats an input field as the user types, inserting a mask's literal characters around the
 * typed ones, and switches to the longer mask once the unmasked text exceeds maxLength. Each
 * change strips every mask character, reapplies the chosen mask and writes the result back into
 * the field. That write-back fires onTextChanged again; the ignoreChange flag swallows it and
 * records the stripped text as previousText. Deletions keep the raw text, so literal characters
 * can be erased.
 */
package app.checkout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.telraren.eitvplay.userinterface.widgets.CustomInputField;

import java.util.HashSet;
import java.util.Set;

public class MaskedTextWatcher implements TextWatcher {
    private EditText editText;
    private CustomInputField inputField;
    private String defaultMask, longMask, mask;
    private boolean ignoreChange;
    private String previousText = "";
    private int maxLength;
    private Set<String> maskChars = new HashSet<>();

    public MaskedTextWatcher(String mask, int maxLength, String longMask, CustomInputField inputField) {
        this.defaultMask = mask;
        this.inputField = inputField;
        this.maxLength = maxLength;
        this.longMask = longMask;
        // the text a field starts with may be masked already: strip every mask character from the first change on
        this.mask = longMask != null ? mask + longMask : mask;
        updateMaskChars();
    }

    private void updateMaskChars() {
        maskChars.clear();
        for (int i = 0; i < mask.length(); i ++) {
            char maskChar = mask.charAt(i);
            if (maskChar != '#') {
                maskChars.add(String.valueOf(maskChar));
            }
        }
    }

    // '#' marks a position filled from the input text
    private String applyMask(String mask, String text) {
        StringBuilder maskedText = new StringBuilder();
        int textIndex = 0;

        for (char maskChar : mask.toCharArray()) {
            if (maskChar != '#') {
                maskedText.append(maskChar);
            } else {
                try {
                    maskedText.append(text.charAt(textIndex));
                    textIndex ++;
                } catch (Exception e) {
                    // Stops at the first placeholder with no text left, so literals appear only up
                    // to the last typed character plus those directly after it: mask "(##) ####"
                    // gives "(1" for "1" and "(12) " for "12".
                    break;
                }
            }
        }
        return maskedText.toString();
    }

    private String stripChars(String src, Set<String> strip) {
        for (String s : strip)  {
            src = src.replaceAll("[" + s + "]", "");
        }

        return src;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = stripChars(s.toString(), maskChars);

        // The length tested is that of the stripped text, so with maxLength 11 a twelfth digit
        // switches to longMask and deleting it switches back.
        if (text.length() > maxLength && longMask != null) {
            mask = longMask;
        } else {
            mask = defaultMask;
        }

        updateMaskChars();

        if (ignoreChange) {
            previousText = text;
            ignoreChange = false;
            return;
        }

        // Growth is measured against the stripped text recorded at the last echoed change. An
        // equal or shorter length counts as a deletion and is written back as typed.
        text = text.length() > previousText.length() ? applyMask(mask, text) : s.toString();
        ignoreChange = true;

        if (inputField != null) {
            inputField.setText(text);
            inputField.setSelection(text.length());
        } else {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
