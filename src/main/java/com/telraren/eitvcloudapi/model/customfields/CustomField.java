/*
 * Gson model of a custom field definition, plus Android code that renders stored property values
 * against those definitions. buildCustomFields looks up each property's definition and turns its
 * value into "Name: value" text according to field_type. It then adds one TextView per shown field
 * to a container, with the name in bold. The two lookup helpers pick the translated label or
 * option text by locale code. Option texts come from multi_values_list, which has no JSON name and
 * must be filled before choice fields render.
 */
package com.telraren.eitvcloudapi.model.customfields;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraren.eitvcloudapi.model.MultiLanguageText;
import com.telraren.eitvcloudapi.model.Property;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class CustomField implements Serializable{

	@SerializedName("id") public String id;
	@SerializedName("name") public String name;
	@SerializedName("field_type") public String field_type;
	@SerializedName("field_name") public MultiLanguageText field_name;
	@SerializedName("model_name") public String model_name;
	@SerializedName("parent_id") public String parent_id;
	@SerializedName("required") public boolean required;
	@SerializedName("display") public boolean display;

	public String userInputValue;
	public String property_id;

	public List<MultiValueCustomField> multi_values_list;
	public SimpleValueCustomField simple_value;

	public static final String TEXT_BOX = "text_box";
	public static final String DATE_PICKER = "date_picker";
	public static final String COMBO_BOX = "combo_box";
	public static final String RADIO_BUTTON = "radio_button";
	public static final String CHECK_BOX = "check_box";


	/**
	 * A null or empty list returns at once and leaves the container as it is; otherwise the
	 * container is cleared first. Properties whose definition is missing, or has display false,
	 * are skipped. A NullPointerException anywhere in the loop, such as a null field_type reaching
	 * the switch, is caught outside the loop and stops the remaining properties from rendering.
	 */
	public static void buildCustomFields(Context context, List<Property> propertiesList, CustomFieldsList allCustomFieldsList, LinearLayout container, String locale, int textColor) {
		if(propertiesList == null) {
			return;
		}

		try {
			if (propertiesList.isEmpty()) {
				return;
			}

			container.removeAllViews();

			for(Property property : propertiesList){
				CustomField customField;

				customField = allCustomFieldsList.customFieldsList.get(property.custom_field_id);

				if(customField == null || !customField.display){
					continue;
				}

				String customFieldName = getFieldNameByLanguage(customField, locale);

				StringBuilder fieldValueToShow = new StringBuilder();

				boolean hasValues = false;

				switch (customField.field_type) {
					case TEXT_BOX:
						if(property.value != null && !property.value.isEmpty()) {
							fieldValueToShow.append(customFieldName).append(": ").append(property.value);
							hasValues = true;
						}

						break;

					case DATE_PICKER:
						try {
							Locale defaultLocale = Locale.getDefault();

							if (property.value == null || property.value.isEmpty()) {
								break;
							}

							// Stored dates are expected as yyyy-MM-dd. With locale "en" the text
							// is month/day/year; for any other locale it is day/month/year. Day
							// and month are zero-padded to two digits.
							DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", defaultLocale);

							try {
								final Calendar cal = Calendar. getInstance() ;
								cal. setTime(dateFormat.parse(property.value)) ;
								// Calendar.MONTH counts from 0, so January reads 0 and the + 1
								// turns it into 1.
								int month = cal. get(Calendar. MONTH) + 1;
								int day = cal. get(Calendar. DAY_OF_MONTH);
								int year = cal. get(Calendar. YEAR);

								if (locale.equals("en")) {
									fieldValueToShow.append(customFieldName).append(": ").append(String.format(defaultLocale, "%02d/%02d/%d", month, day, year));
								} else {
									fieldValueToShow.append(customFieldName).append(": ").append(String.format(defaultLocale, "%02d/%02d/%d", day, month, year));
								}
								hasValues = true;
							} catch (ParseException e) {
								hasValues = false;
							}
						} catch (Exception e) {
							hasValues = false;
						}
						break;

					case COMBO_BOX:
					case RADIO_BUTTON:
						try {
							// The value is a 1-based index into multi_values_list, so "2" shows
							// the second option. A non-numeric value, an out-of-range index or a
							// null list throws. The name may already be appended by then, but
							// hasValues false keeps that partial text off screen.
							int index = Integer.parseInt(property.value);
							fieldValueToShow.append(customFieldName).append(": ").append(getFieldValueByLanguage(customField.multi_values_list.get(index - 1), locale));
							fieldValueToShow.append(", ");
							hasValues = true;
						}catch (Exception e){
							hasValues = false;
						}
						break;

					case CHECK_BOX:
						StringTokenizer tokens;
						int checkedPos;

						try {
							if (property.value == null || property.value.isEmpty()) {
								break;
							}

							// Checked options are stored as 1-based indexes separated by "|", so
							// "1|3" shows the first and third options joined by ", ". One bad
							// token discards the whole field.
							tokens = new StringTokenizer(property.value, "|", false);
							fieldValueToShow.append(customFieldName).append(": ");

							while (tokens.hasMoreTokens()) {
								checkedPos = Integer.parseInt(tokens.nextToken());
								MultiValueCustomField mvcf = customField.multi_values_list.get(checkedPos - 1);

								fieldValueToShow.append(getFieldValueByLanguage(mvcf, locale));
								fieldValueToShow.append(", ");
							}
							hasValues = true;
						}catch (Exception e){
							hasValues = false;
						}
						break;
				}

				if(fieldValueToShow.length() > 0 && hasValues) {
					String valueNormalized =  fieldValueToShow.toString();

					// Drops the separator left after the last option, so "Color: Red, Blue, "
					// becomes "Color: Red, Blue".
					if(valueNormalized.endsWith(", ")){
						valueNormalized = valueNormalized.substring(0, valueNormalized.length() - 2);
					}

					TextView customFieldValueTextView = new TextView(context);
					customFieldValueTextView.setTextColor(textColor);
					customFieldValueTextView.setPadding(0, 10, 0, 10);

					try {
						// split takes a regular expression. When the name has no special
						// characters, splitting on "Name:" leaves the text after the label at
						// index 1, which is then shown after a bold label.
						String[] splitMatches = valueNormalized.split(customFieldName + ":");
						if(splitMatches.length > 1) {
							customFieldValueTextView.setText(Html.fromHtml("<b>" + customFieldName + ": " + "</b>" + splitMatches[1]));
						} else{
							//caso precise das ( )
							char[] arr = customFieldName.toCharArray();
							// In a regex, parentheses form a group and match no literal
							// parenthesis, so the first split finds nothing for such names.
							// Escaping them lets the second split find the label. If that split
							// also fails, the catch shows the plain text.
							String newCustomFieldName = "";

							for(char c : arr){
								String charAux = String.valueOf(c);
								if(c == "(".charAt(0) || c == ")".charAt(0)){
									charAux = "\\" + String.valueOf(c);
								}

								newCustomFieldName += charAux;
							}

							customFieldValueTextView.setText(Html.fromHtml("<b>" + customFieldName + ": " + "</b>" + valueNormalized.split(newCustomFieldName + ":")[1]));
						}
					}catch (Exception e){
						e.printStackTrace();
						customFieldValueTextView.setText(valueNormalized);
					}
					container.addView(customFieldValueTextView);

				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supports en, pt, es and de; any other code gives an empty string. A null locale or a null
	 * field_name throws NullPointerException.
	 */
	public static String getFieldNameByLanguage(CustomField customField, String locale){
		String name = "";

		switch(locale){
			case "en":
				name = customField.field_name.en;
				break;
			case "pt":
				name = customField.field_name.pt;
				break;
			case "es":
				name = customField.field_name.es;
				break;
			case "de":
				name = customField.field_name.de;
				break;
		}

		return name;
	}

	/**
	 * Reads the en, pt or es option text; any other code gives an empty string.
	 */
	public static String getFieldValueByLanguage(MultiValueCustomField multiValueCustomField, String locale){
		String value = "";

		switch(locale){
			case "en":
				value = multiValueCustomField.en;
				break;
			case "pt":
				value = multiValueCustomField.pt;
				break;
			case "es":
				value = multiValueCustomField.es;
				break;
		}

		return value;
	}
}
