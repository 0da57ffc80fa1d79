/*
 * A labelled text-input widget: it inflates a layout holding a label and an auto-complete text
 * field, styles both from XML attributes read once in the constructor, and then forwards its
 * public methods to one of those two inner views. The constructor reads colors, label text, hint
 * and background from fixed positions in the styled-attribute array. It then walks only the
 * attributes actually present to apply input type, maximum length and IME options. Both inner
 * views are looked up only in the constructor, so every later method relies on the inflated layout
 * containing those two ids.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.netondaplay.R;

import app.resource.ids.AttrIdTable;

public class CustomInputField extends LinearLayout {
    private AppCompatTextView label;
    private AppCompatAutoCompleteTextView inputField;

    public CustomInputField(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's views to this widget, which the
        // findViewById calls below need.
        LayoutInflater.from(context).inflate(R.layout.custom_text_input, this);

        // custom theme properties
        int color;
        Drawable drawable;
        String text;

        // The numeric indices read below are positions within the AttrIdTable.customInputField
        // array, so reordering that array changes which value each call reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIdTable.customInputField, 0, 0);

        try {
            label = (AppCompatTextView) findViewById(R.id.text_input_label);

            // label text color
            color = typedArray.getColor(9, Color.BLACK);
            label.setTextColor(color);

            // label background color
            color = typedArray.getColor(8, Color.BLACK);
            label.setBackgroundColor(color);

            // label text
            text = typedArray.getString(7);

            // A missing or empty label uses GONE rather than INVISIBLE, so the label takes no
            // space and the field moves up.
            if (text == null || text.isEmpty()) {
                label.setVisibility(View.GONE);
            }
            else {
                label.setText(text);
                label.setVisibility(View.VISIBLE);
            }

            inputField = (AppCompatAutoCompleteTextView) findViewById(R.id.text_input_field);

            // text color
            color = typedArray.getColor(6, Color.BLACK);
            inputField.setTextColor(color);

            // hint color
            color = typedArray.getColor(4, Color.BLACK);
            inputField.setHintTextColor(color);

            // hint
            text = typedArray.getString(3);
            inputField.setHint(text);

            // background
            drawable = typedArray.getDrawable(5);
            inputField.setBackground(drawable);

            // other options

            int count = typedArray.getIndexCount();

            // getIndexCount counts only attributes set in XML, so these options are applied only
            // when given and the field keeps its own defaults otherwise.
            for (int i = 0; i < count; i++) {
                int attrIndex = typedArray.getIndex(i);

                switch (attrIndex) {
                    case 1:
                        // input type
                        inputField.setInputType(typedArray.getInt(attrIndex, InputType.TYPE_NULL));
                        break;
                    case 0:
                        // max length
                        int maxLength = typedArray.getInt(attrIndex, 0);

                        // For example, a max length of 10 installs a single LengthFilter(10),
                        // replacing any filters the field already had.
                        InputFilter[] inputFilter = new InputFilter[] {
                                new InputFilter.LengthFilter(maxLength)
                        };

                        inputField.setFilters(inputFilter);
                        break;
                    case 2:
                        // IME options
                        inputField.setImeOptions(typedArray.getInt(attrIndex, EditorInfo.IME_NULL));
                        break;
                }
            }
        }
        finally {
            // Recycling in finally returns the TypedArray even if a cast or lookup above throws.
            typedArray.recycle();
        }
    }

    // MARK: Public functions

    public void addTextWatcher(TextWatcher textWatcher) {
        inputField.addTextChangedListener(textWatcher);
    }

    public void maskText() {
        inputField.setTransformationMethod(new PasswordTransformationMethod());
    }

    public void moveCursorToEnd() {
        // Placing the selection at the text length puts the cursor after the last character, so
        // "abc" gives position 3.
        this.inputField.setSelection(inputField.length());
    }

    public void showText() {
        // A null transformation shows the raw characters again, undoing maskText.
        inputField.setTransformationMethod(null);
    }

    public String getText() {
        return inputField.getText().toString();
    }

    public AppCompatAutoCompleteTextView getTextInputField() {
        return inputField;
    }

    public AppCompatTextView getTextInputLabel() {
        return label;
    }


    // MARK: Override functions

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner field is enabled or disabled; super is not called, so this layout's own
        // enabled state stays as it was.
        inputField.setEnabled(enabled);
    }


    // MARK: Setter functions

    public void setError(CharSequence error) {
        inputField.setError(error);
    }

    public void setFilters(InputFilter[] InputFilters) {
        // Replaces the whole filter list, including the length filter set from the max-length
        // attribute.
        inputField.setFilters(InputFilters);
    }

    public void setHint(String text) {
        inputField.setHint(text);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setLabelTextColor(int color) {
        label.setTextColor(color);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        inputField.setOnEditorActionListener(editorActionListener);
    }

    public void setSelection(int position) {
        inputField.setSelection(position);
    }

    public void setText(String text) {
        inputField.setText(text);
    }

    public void setTextColor(int color) {
        inputField.setTextColor(color);
    }
}
