/*
 * Builds a user sign-up or profile-edit form and sends it to the server. onCreateView binds the
 * fixed fields and shows or hides the CPF, international id, nationality, terms and photo-upload
 * parts according to the instance flags and whether a user or social user was supplied. It then
 * requests either the new-user custom fields or the existing user. onResponse receives that reply,
 * fills the fixed fields and generates one input view per custom field, recording each in
 * fieldViews. A combo box whose field has a parent_id is rebuilt whenever its parent spinner or
 * radio group changes. submitForm validates the fixed fields, turns every entry in fieldViews into
 * an indexed properties attribute, and submits a social, new or edited user; the same onResponse
 * then reports the outcome to the registration listener or marks field errors.
 */
package app.achievement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telraren.eitvcloudapi.model.Property;
import com.telraren.eitvcloudapi.model.UploadData;
import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.telraren.eitvcloudapi.model.customfields.MultiValueCustomField;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.GenericUser;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.model.user.UserInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.requests.posts.PropertiesAttributes;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormUserData;
import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvcloudapi.network.responses.FormUserResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import app.base.BaseFragment;
import app.checkout.DocumentValidator;
import app.checkout.InstallmentSpinnerAdapter;
import app.checkout.MaskedTextWatcher;
import app.dialogs.DialogHelper;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.startup.AppUtils;
import app.startup.DatePickerClickListener;
import app.startup.ViewStyler;

import app.upload.UploadFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Serves as the Retrofit callback for every request it starts, so onResponse tells replies apart
 * by body type. It is also the navigation listener of the embedded signup HTML view. setInstance
 * must be called before onCreateView because the instance flags are read there. setUser and
 * setSocialUser also have to be called before then, since onCreateView uses them to pick the
 * request and decide which fields to show.
 */
public class EditUserFragment extends BaseFragment implements Callback, WebNavigationListener {

    /**
     * Read during view creation for the CPF and international-id flags, the signup HTML and all
     * styling, and read again in submitForm for the validation rules.
     */
    @NonNull
    private Instance instance;
    /**
     * Null means a new registration, with terms of use and signup HTML shown; non-null means
     * editing the account whose userInfo.id is requested and later submitted.
     */
    @Nullable
    private User user;
    private NestedScrollView scrollView;
    private LinearLayout formLayout;
    private CustomInputField nameField;
    private CustomInputField emailField;
    private CustomInputField emailConfirmField;
    private CustomInputField passwordField;
    private CustomInputField passwordConfirmField;
    private CustomInputField cpfField;
    private CustomInputField internationalIdField;
    private AppCompatTextView languageLabel;
    private RadioGroup languageRadioGroup;
    private AppCompatRadioButton englishRadio, portugueseRadio, spanishRadio, germanRadio;
    private RadioGroup nationalityRadioGroup;
    private AppCompatRadioButton brazilianRadio, otherNationalityRadio;
    private LinearLayout nationalityLayout;
    private LinearLayout customFieldsLayout;
    private ProgressBar progressBar;
    private AppCompatButton sendButton;
    private AppCompatCheckBox termsCheckBox;
    private LinearLayout serviceTermsLayout;
    private LinearLayout htmlWebviewLayout;
    private WebViewFragment htmlFragment;
    private WebNavigationListener formListener;
    /**
     * Called after a successful save, on a social login, for a server message to display, or on
     * logout, depending on the reply that onResponse receives.
     */
    private LoginCallback registrationListener;
    /**
     * Server description of the user: custom field definitions plus stored property values. It is
     * assigned in onResponse, so addComboBoxField and refreshDependentFields can only work after
     * the first reply has arrived.
     */
    private GenericUser genericUser;
    /**
     * When set before onCreateView, the name, email, password and CPF fields are hidden, no upload
     * fragment is created, and submitForm sends this object instead of FormUserData.
     */
    private SocialUserData socialUser;
    /**
     * Being a LinkedHashMap, iteration follows build order, which fixes the "0", "1", ... keys
     * used for the submitted properties.
     */
    private Map<CustomField, Object> fieldViews;// campo -> view de entrada (Spinner, CustomInputField, CheckBoxGroup, TextView ou RadioGroup)
    private UploadFragment uploadFragment;
    /**
     * Selects the password rules in submitForm: when editing, a blank password is accepted, while
     * a new account needs one of at least six characters.
     */
    private boolean isEditing;
    /**
     * Set to true for the duration of buildCustomFields, including the early return taken when no
     * context is available.
     */
    boolean isLoading;

    /**
     * Receives the URLs forwarded by onUrlRequested from the embedded HTML view.
     */
    public void setFormListener(WebNavigationListener formListener) {
        this.formListener = formListener;
    }

    /**
     * Has effect only if called before onCreateView, which uses it to hide the credential fields
     * and skip the upload fragment.
     */
    public void setSocialUser(SocialUserData socialUser) {
        this.socialUser = socialUser;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.edit_user_fragment, container, false);
        scrollView = rootView.findViewById(R.id.edit_user_scroll);
        formLayout = rootView.findViewById(R.id.edit_user_form_layout);
        nameField = rootView.findViewById(R.id.edit_user_name);
        emailField = rootView.findViewById(R.id.edit_user_email);
        emailConfirmField = rootView.findViewById(R.id.edit_user_email_confirm);
        passwordField = rootView.findViewById(R.id.edit_user_password);
        passwordConfirmField = rootView.findViewById(R.id.edit_user_pass_confirm);
        cpfField = rootView.findViewById(R.id.edit_user_cpf);
        internationalIdField = rootView.findViewById(R.id.edit_user_international_id);
        languageLabel = rootView.findViewById(R.id.edit_user_language_label);
        languageRadioGroup = rootView.findViewById(R.id.edit_user_radio_group);
        englishRadio = rootView.findViewById(R.id.edit_user_radio_english);
        portugueseRadio = rootView.findViewById(R.id.edit_user_radio_ptbr);
        spanishRadio = rootView.findViewById(R.id.edit_user_radio_spanish);
        germanRadio = rootView.findViewById(R.id.edit_user_radio_german);
        customFieldsLayout = rootView.findViewById(R.id.edit_user_custom_layout);
        sendButton = rootView.findViewById(R.id.edit_user_send_button);
        progressBar = rootView.findViewById(R.id.edit_user_progress);
        serviceTermsLayout = rootView.findViewById(R.id.edit_user_service_terms_layout);
        termsCheckBox = rootView.findViewById(R.id.edit_user_sevice_terms_check);
        htmlWebviewLayout = rootView.findViewById(R.id.edit_user_html_webview_layout);
        nationalityLayout = rootView.findViewById(R.id.edit_user_nationality);
        nationalityRadioGroup = rootView.findViewById(R.id.edit_user_nationality_radio_group);
        brazilianRadio = rootView.findViewById(R.id.edit_user_radio_nationality_brazilian);
        otherNationalityRadio = rootView.findViewById(R.id.edit_user_radio_nationality_others);
        // The photo upload exists only on the form path. submitForm reads uploadData from it only
        // when socialUser is null, which matches this condition.
        if (socialUser == null) {
            uploadFragment = new UploadFragment();
            uploadFragment.setInstance(instance);
            uploadFragment.setUploadEnabled(true);
            getChildFragmentManager().beginTransaction().add(R.id.edit_user_upload_layout, uploadFragment).commit();
        }

        // Styles the views bound just above; it needs both the views and instance, so it cannot
        // run earlier.
        applyInputStyles();

        // Terms of use and signup HTML apply only to new registrations; submitForm also checks the
        // terms box only when user is null.
        if (user == null) {
            // Mostra link com termos de uso
            AppCompatTextView termsClick = rootView.findViewById(R.id.edit_user_sevice_terms_text);
            termsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTermsDialog();
                }
            });

            // Aciona janela de txt com termos de uso
            termsCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a fresh check opens the dialog; the dialog's accept or decline action
                    // then sets the box's final state.
                    if (termsCheckBox.isChecked()) {
                        showTermsDialog();
                    }
                }
            });

            // Monta webview com HTML de signup (quando informado)
            if (instance.instanceInfo.signup_html_field != null && !instance.instanceInfo.signup_html_field.isEmpty())
                showHtmlFragment(instance.instanceInfo.signup_html_field);
        }
        else {
            // An edited account has already accepted the terms, so both sections are removed from
            // the layout.
            serviceTermsLayout.setVisibility(View.GONE);
            htmlWebviewLayout.setVisibility(View.GONE);
        }


        // se id internacional requerido mostra campo de id internacional
        if (instance.instanceInfo.user_international_id_required)
            internationalIdField.setVisibility(View.VISIBLE);

        if (instance.instanceInfo.user_cpf_required) {
            // Applies the CPF display mask. Dots and dashes are stripped again in fillUserInfo
            // before prefilling and in submitForm before sending.
            MaskedTextWatcher tw = new MaskedTextWatcher("###.###.###-##", 0, null, cpfField);
            cpfField.addTextWatcher(tw);
            cpfField.setVisibility(View.VISIBLE);
        }

        // se cpf nacional e cpf estrangeiro requeridos,
        // então nacionalidade é selecionada, adicionamos listener aos radios
        // e selecionamos brasileiro
        if (instance.instanceInfo.user_cpf_required && instance.instanceInfo.user_international_id_required) {
            // With both documents required, the nationality choice decides which one is shown. The
            // listener is attached before the default selection, so checking Brazilian runs
            // onNationalityChanged, which shows CPF and hides the international id.
            nationalityLayout.setVisibility(View.VISIBLE);
            nationalityRadioGroup.setOnCheckedChangeListener(this::onNationalityChanged);
            selectNationality(true);
            internationalIdField.setVisibility(View.GONE);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // Kept hidden until onResponse has filled the fields and built the custom ones, then
        // shown.
        formLayout.setVisibility(View.GONE);
        // Created here, before the request is sent, because the response handler adds entries to
        // it.
        fieldViews = new LinkedHashMap<>();

        // On API 26 and above, autofill is switched off for the whole window and its descendants.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && getActivity() != null) {
            getActivity().getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // remove campos do form se social login
        if (socialUser != null) {
            // Social sign-up takes credentials from the social account; submitForm skips the whole
            // fixed-field validation when socialUser is set.
            nameField.setVisibility(View.GONE);
            emailField.setVisibility(View.GONE);
            emailConfirmField.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            passwordConfirmField.setVisibility(View.GONE);
            cpfField.setVisibility(View.GONE);
        }

        // Either request replies with a GenericUser body, which onResponse routes to fillUserInfo
        // and buildCustomFields.
        if (user == null) {
            HttpRequester.requestNewUserCustomFields(this);
            isEditing = false;
        }
        else {
            HttpRequester.requestEditUser(this, user.userInfo.id);
            isEditing = true;
        }

        return rootView;
    }

    public void setRegistrationListener(LoginCallback registrationListener) {
        this.registrationListener = registrationListener;
    }

    /**
     * Drops the map and the references to listeners and child fragments; fieldViews is cleared
     * first, then set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fieldViews != null)
            fieldViews.clear();
        fieldViews = null;
        htmlFragment = null;
        socialUser = null;
        uploadFragment = null;
        registrationListener = null;
    }

    @Override
    public void setInstance(@NonNull Instance instance) {
        this.instance = instance;
    }

    @Override
    public void setUser(@Nullable User user) {
        this.user = user;
    }

    /**
     * Creates or refreshes a spinner for a combo_box field. With a null comboBox it inflates a new
     * one; given an existing one, for example from refreshDependentFields, it keeps the same view
     * and only swaps the adapter's options. Options are filtered by the current choice in the
     * parent field, if the field has one.
     */
    private void addComboBoxField(@Nullable AppCompatSpinner comboBox,
                                  @NonNull CustomField field,
                                  @NonNull Context context,
                                  @NonNull String languageTag) {
        // Stays empty when there is no parent or the parent view is neither a Spinner nor a
        // RadioGroup; then only options with an empty parent_value are kept.
        String parentValue = "";
        if (comboBox == null)
            comboBox = (AppCompatSpinner) LayoutInflater.from(context).inflate(R.layout.model_spinner, null);

        // The view id is the numeric field id. Dependents compare their parent_id against it, so
        // field.id must parse as an integer.
        comboBox.setId(Integer.parseInt(field.id));

        // significa que possui dependências
        if (field.parent_id != null && !field.parent_id.isEmpty()) {
            // The parent view must already be in fieldViews, so a parent has to appear earlier in
            // custom_fields than its dependents to take effect on the first build.
            CustomField parent = genericUser.findParent(field.parent_id);
            if (parent != null) {
                Object object = fieldViews.get(parent);
                if (object instanceof Spinner) {
                    // Parent values are 1-based positions; for example, a parent spinner showing
                    // its second item gives "2".
                    parentValue = "" + (((Spinner) fieldViews.get(parent)).getSelectedItemPosition() + 1);
                } else if (object instanceof RadioGroup) {
                    RadioGroup group = ((RadioGroup) fieldViews.get(parent));
                    // If no button is checked, the id is -1, findViewById returns null,
                    // indexOfChild gives -1 and parentValue becomes "0".
                    RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
                    int index = group.indexOfChild(button);// posição da opção marcada no grupo pai
                    parentValue = (index + 1) + "";
                }
            }
        }

        // An option is kept when its parent_value equals parentValue or is empty. With parentValue
        // "2", options tagged "2" and untagged options remain, and those tagged "1" are dropped.
        List<String> options = new LinkedList<>();
        for (MultiValueCustomField mvcf : field.multi_values_list) {
            if ((!parentValue.isEmpty() && mvcf.parent_value.equals(parentValue)) || mvcf.parent_value.isEmpty())
                options.add(CustomField.getFieldValueByLanguage(mvcf, languageTag));
        }

        // A single empty option is added so the spinner is never left without items when the
        // filter removes everything.
        if (options.size() == 0)
            options.add("");

        int selectedOption = -1;
        SpinnerAdapter currentAdapter = comboBox.getAdapter();
        if (currentAdapter == null) {
            ArrayAdapter<String> adapter;
            // With instance colors the styled InstallmentSpinnerAdapter is used; otherwise the
            // default tint is applied to the spinner background. Both store the item text as each
            // row's tag.
            if (instance != null && ViewStyler.hasCustomColors()) {
                adapter = new InstallmentSpinnerAdapter(context, R.layout.model_spinner_item, options, instance) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        // truque para recuperar o objeto dentro do Spinner
                        v.setTag(getItem(position));
                        return v;
                    }
                };
            } else {
                comboBox.getBackground().setColorFilter(getResources().getColor(R.color.default_spinner_color_filter), PorterDuff.Mode.SRC_ATOP);
                comboBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                adapter = new ArrayAdapter<String>(context, R.layout.model_spinner_item, options) {

                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        // truque para recuperar o objeto dentro do Spinner
                        v.setTag(getItem(position));
                        return v;
                    }
                };
            }

            comboBox.setAdapter(adapter);
        }
        else {
            // Refresh path: the adapter is cleared and refilled in place, so the same spinner
            // stays in fieldViews and in the layout.
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) comboBox.getAdapter();
            adapter.clear();
            adapter.addAll(options);
            adapter.notifyDataSetChanged();
        }

        // Reinstalled on every build, so any selection change, including one set programmatically
        // below, rebuilds the dependent combo boxes.
        comboBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@NonNull AdapterView<?> parent, View view, int position, long id) {
                refreshDependentFields((Spinner) parent);
            }

            @Override
            public void onNothingSelected(@NonNull AdapterView<?> parent) {}
        });

        // Stored values are 1-based; for example, "3" selects position 2. A value that does not
        // parse leaves the adapter's default selection.
        Property p = findProperty(genericUser.userInfo.properties, field.id);
        if (p != null) {
            try {
                selectedOption = Integer.parseInt(p.value) - 1;
            } catch (Exception ex) {
                selectedOption = -1;
            }
            if (selectedOption >= 0)
                comboBox.setSelection(selectedOption);
            // The stored property id is carried into the submitted attributes for this field.
            field.property_id = p.id;
        }
        // só adiciona spinners novos; os já existentes apenas têm as opções atualizadas
        if (!fieldViews.containsValue(comboBox)) {
            fieldViews.put(field, comboBox);
            customFieldsLayout.addView(comboBox);
        }
    }

    /**
     * Rebuilds the custom-field area from the definitions: a label, then an input chosen by
     * field_type. A field type not listed in the switch gets a label but no input and no map
     * entry. Each input is prefilled from the matching stored property and registered in
     * fieldViews for submitForm.
     */
    @SuppressLint("InflateParams")
    private void buildCustomFields(@NonNull GenericUser user) {
        isLoading = true;
        // A null or empty list leaves the current layout and map untouched.
        if (user.custom_fields != null && user.custom_fields.size() > 0) {
            customFieldsLayout.removeAllViews();
            Context context = getContext();
            if (context == null) {
                isLoading = false;
                return;
            }

            // An account with an email uses its own language; otherwise the application-wide
            // instance language is used.
            String languageTag = EitvApplication.instanceInfo.language;
            if (user.userInfo.email != null && !user.userInfo.email.isEmpty())
                languageTag = user.userInfo.language;

            for (CustomField field : user.custom_fields) {
                AppCompatTextView label = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.model_textview, null);
                label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                label.setPadding(20, 20, 20, 20);
                String labelText = CustomField.getFieldNameByLanguage(field, languageTag);
                // Required fields are labelled with a leading "* ", for example "* City".
                label.setText((field.required ? "* " : "") + labelText);
                if (instance != null && ViewStyler.hasCustomColors()) {
                    ViewStyler.styleText(label, instance);
                }
                else {
                    label.setTextColor(context.getResources().getColor(R.color.default_input_label));
                }
                customFieldsLayout.addView(label);
                String fieldType = field.field_type;
                switch (fieldType) {
                    // One checkbox per option, held in a CheckBoxGroup so that list position j
                    // maps to stored value j + 1.
                    case "check_box":
                        AppCompatCheckBox checkBox;
                        CheckBoxGroup checkBoxGroup = new CheckBoxGroup();
                        for (int j = 0; j < field.multi_values_list.size(); j++) {
                            MultiValueCustomField mv = field.multi_values_list.get(j);
                            if (instance != null && ViewStyler.hasCustomColors()) {
                                checkBox = new AppCompatCheckBox(getContext());
                                ViewStyler.styleCompoundButton(checkBox, instance);
                            }
                            else {
                                checkBox = (AppCompatCheckBox) LayoutInflater.from(context).inflate(R.layout.model_checkbox, null);
                            }
                            // Below API 22, the framework's light holo checkbox drawable is set
                            // explicitly.
                            if (Build.VERSION.SDK_INT < 22) {
                                int customIconResId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                                checkBox.setButtonDrawable(customIconResId);
                            }
                            checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            checkBox.setText(CustomField.getFieldValueByLanguage(mv, languageTag));
                            checkBoxGroup.addBox(checkBox);
                            customFieldsLayout.addView(checkBox);
                        }
                        Property pp = findProperty(user.userInfo.properties, field.id);
                        if (pp != null) {
                            try {
                                if (pp.value != null && !pp.value.isEmpty()) {
                                    // para adicionar mais de uma opção, deve ser salvo
                                    // no formato opção1|opção2|opção3|
                                    StringTokenizer tokens = new StringTokenizer(pp.value, "|");
                                    while (tokens.hasMoreTokens()) {
                                        // Each token is a 1-based option number. "|1|3|" checks
                                        // the first and third boxes, because the tokenizer skips
                                        // empty tokens. A token that does not parse ends the loop
                                        // through the catch below, leaving later tokens unapplied.
                                        checkBoxGroup.checkBox(Integer.parseInt(tokens.nextToken()) - 1);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            field.property_id = pp.id;
                        }
                        fieldViews.put(field, checkBoxGroup);
                        break;
                    case "combo_box":
                        addComboBoxField(null, field, context, languageTag);
                        break;
                    case "text_box":
                        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.model_edittext, null);
                        CustomInputField editText = layout.findViewById(R.id.edit_text);
                        // Text answers are capped at 100 characters.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        if (instance != null && ViewStyler.hasCustomColors()) {
                            ViewStyler.styleInputField(editText, instance);
                        }
                        else {
                            editText.setTextColor(context.getResources().getColor(R.color.default_input_text_color));
                            editText.setHint(CustomField.getFieldNameByLanguage(field, languageTag));
                        }
                        pp = findProperty(user.userInfo.properties, field.id);
                        if (pp != null) {
                            editText.setText(pp.value);
                            field.property_id = pp.id;
                        }
                        fieldViews.put(field, editText);
                        customFieldsLayout.addView(layout);
                        break;
                    case "date_picker":
                        // A read-only text view that opens the date picker on tap. submitForm
                        // parses its text back using the same locale pattern.
                        AppCompatTextView date_picker = (AppCompatTextView) LayoutInflater.from(context).inflate(R.layout.model_textview, null);
                        date_picker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        date_picker.setPadding(20, 20, 20, 20);
                        if (instance != null && ViewStyler.hasCustomColors()) {
                            ViewStyler.styleInputField(date_picker, instance);
                        }
                        else {
                            date_picker.setTextColor(context.getResources().getColor(R.color.default_input_text_color));
                            date_picker.setBackground(context.getResources().getDrawable(R.drawable.default_radio_background));
                            date_picker.setHintTextColor(context.getResources().getColor(R.color.default_input_hint_color));
                        }
                        date_picker.setOnClickListener(new DatePickerClickListener(context, date_picker));
                        try {
                            pp = findProperty(user.userInfo.properties, field.id);
                            if (pp != null && pp.value != null && !pp.value.isEmpty()) {
                                // The property id is recorded before parsing, so it is kept even
                                // when the stored date cannot be read.
                                field.property_id = pp.id;
                                // Stored dates use yyyy-MM-dd and are shown in the locale pattern
                                // from AppUtils; for example, 2000-01-31 is redisplayed in local
                                // order.
                                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                String customPattern = AppUtils.datePattern(Locale.getDefault());
                                SimpleDateFormat dateFormat = new SimpleDateFormat(customPattern, Locale.getDefault());
                                date_picker.setText(dateFormat.format(formatter.parse(pp.value)));
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        fieldViews.put(field, date_picker);
                        customFieldsLayout.addView(date_picker);
                        break;
                    case "radio_button":
                        // Radio options are added in list order, so child index j corresponds to
                        // stored value j + 1, both here and in submitForm.
                        RadioGroup radioGroup = new RadioGroup(context);
                        radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        AppCompatRadioButton radio;
                        for (int j = 0; j < field.multi_values_list.size(); j++){
                            MultiValueCustomField mv = field.multi_values_list.get(j);
                            if (instance != null && ViewStyler.hasCustomColors()) {
                                radio = new AppCompatRadioButton(getContext());
                                ViewStyler.styleCompoundButton(radio, instance);
                            }
                            else {
                                radio = (AppCompatRadioButton) LayoutInflater.from(context).inflate(R.layout.model_radio, null);
                            }
                            if (Build.VERSION.SDK_INT < 22) {
                                int customIconResId = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");
                                radio.setButtonDrawable(customIconResId);
                            }
                            radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            radio.setText(CustomField.getFieldValueByLanguage(mv, languageTag));
                            // The id is the field id with the index appended as text and then
                            // parsed; for example, field "12" with j = 3 gives 123.
                            radio.setId(Integer.parseInt(field.id + j));
                            pp = findProperty(user.userInfo.properties, field.id);
                            if (pp != null) {
                                field.property_id = pp.id;
                                int selectedIndex;
                                try {
                                    // For example, a stored "2" checks only the second radio, and
                                    // a non-numeric value checks none.
                                    selectedIndex = Integer.parseInt(pp.value) - 1;
                                } catch (Exception ex) {
                                    selectedIndex = -1;
                                }
                                if (j == selectedIndex)
                                    radio.setChecked(true);
                                else
                                    radio.setChecked(false);
                            }
                            radioGroup.addView(radio);
                        }

                        // Any radio group can be a parent, so a change here rebuilds the combo
                        // boxes that depend on it.
                        radioGroup.setOnCheckedChangeListener(this::onParentRadioChanged);
                        // The group id is the numeric field id, which dependent fields match
                        // through their parent_id.
                        radioGroup.setId(Integer.parseInt(field.id));
                        fieldViews.put(field, radioGroup);
                        customFieldsLayout.addView(radioGroup);
                        break;
                }
            }
        }
        isLoading = false;
    }

    /**
     * The first call creates the HTML fragment and puts it on the child back stack; later calls
     * only change its URL and reload it.
     */
    private void showHtmlFragment(String url) {
        if (htmlFragment == null) {
            htmlFragment = new WebViewFragment();
            htmlFragment.setInstance(instance);
            htmlFragment.setFallbackUrl(url);
            htmlFragment.setListener(this);
            htmlFragment.setFullWidth(true);
            FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
            fragmentManager.replace(htmlWebviewLayout.getId(), htmlFragment);
            // adiciona transação ao backstack
            fragmentManager.addToBackStack(null);
            // Commit a transação
            fragmentManager.commit();
        }
        else {
            htmlFragment.setFallbackUrl(url);
            htmlFragment.reloadData();
        }
    }

    /**
     * Finds the changed parent's id, then rebuilds every field whose parent_id parses to that id.
     * The dependent view is cast to a spinner, and any exception is caught by the outer try, which
     * ends the whole pass.
     */
    private void refreshDependentFields(@NonNull Object parent) {
        int parentId = 0;

        if (parent instanceof Spinner) {
            parentId = ((Spinner) parent).getId();
        } else if (parent instanceof RadioGroup) {
            parentId = ((RadioGroup)parent).getId();
        }

        try {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Same language choice as buildCustomFields: the account's language if it has an
            // email, otherwise the instance's.
            String languageTag = "";
            if (instance != null)
                languageTag = EitvApplication.instanceInfo.language;
            if (genericUser.userInfo.email != null && !genericUser.userInfo.email.isEmpty())
                languageTag = genericUser.userInfo.language;
            for (CustomField field : fieldViews.keySet()) {
                String parent_id = field.parent_id;
                // significa que é dependente de algum outro spinner
                if (parent_id != null && !parent_id.isEmpty()) {
                    try {
                        // ignora campos cujo pai não é o campo alterado (ou com parent_id inválido)
                        if (parentId != Integer.parseInt(field.parent_id))
                            continue;
                    } catch (Exception ex) {
                        continue;
                    }
                    addComboBoxField((AppCompatSpinner)fieldViews.get(field), field, context, languageTag);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An email on the reply marks an existing account; only then are the fixed fields prefilled. A
     * new user just gets the instance language preselected.
     */
    private void fillUserInfo(@NonNull UserInfo userInfo) {
        // preenche os dados do usuário e marca o idioma nos radios de idioma
        if (userInfo.email != null && !userInfo.email.isEmpty()) {
            nameField.setText(userInfo.name);
            emailField.setText(userInfo.email);
            emailConfirmField.setText(userInfo.email);
            selectLanguage(userInfo.language);
            if (userInfo.cpf != null && !userInfo.cpf.isEmpty()) {
                if (userInfo.brazilian) {
                    selectNationality(true);
                    // CPF punctuation is removed before the masked field receives the text.
                    cpfField.setText(userInfo.cpf.replace("-", "").replace(".", ""));
                } else {
                    selectNationality(false);
                    otherNationalityRadio.setChecked(true);
                    // For non-Brazilians, the same cpf value is treated as the international id.
                    internationalIdField.setText(userInfo.cpf);
                }
            }
            // esconde campos de senha se é login por social
            if (userInfo.facebook || userInfo.google) {
                // Accounts created through a social login have no password to edit, and the upload
                // fragment is removed from the child manager.
                passwordField.setVisibility(View.GONE);
                passwordConfirmField.setVisibility(View.GONE);
                // esconde foto
                getChildFragmentManager().beginTransaction().remove(uploadFragment).commit();
            }
        }
        else {
            selectLanguage(EitvApplication.instanceInfo.language);
        }
    }

    /**
     * Returns the first property whose custom_field_id equals fieldId, or null if there is none.
     * The list itself must not be null.
     */
    @Nullable
    private Property findProperty(@NonNull List<Property> properties, @NonNull String fieldId) {
        for (Property p : properties) {
            if (p.custom_field_id.equals(fieldId))
                return p;
        }
        return null;
    }



    private void onParentRadioChanged(@NonNull RadioGroup parent, int optionId) {
        refreshDependentFields(parent);
    }

    /**
     * Switches between the CPF field and the international-id field; checked ids other than these
     * two radios change nothing.
     */
    private void onNationalityChanged(@NonNull RadioGroup parent, int optionId) {
        if (optionId == brazilianRadio.getId()) {
            cpfField.setVisibility(View.VISIBLE);
            internationalIdField.setVisibility(View.GONE);
        }
        else if (optionId == otherNationalityRadio.getId()) {
            cpfField.setVisibility(View.GONE);
            internationalIdField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unknown tags leave the radios as they are. A null tag would throw, since switching on a null
     * String raises a NullPointerException.
     */
    private void selectLanguage(String languageTag) {
        switch (languageTag) {
            case "en":
                englishRadio.setChecked(true);
                break;
            case "pt":
                portugueseRadio.setChecked(true);
                break;
            case "es":
                spanishRadio.setChecked(true);
                break;
            case "de":
                germanRadio.setChecked(true);
                break;
        }
    }

    private void selectNationality(boolean brazilian) {
        if (!brazilian)
            otherNationalityRadio.setChecked(true);
        else
            brazilianRadio.setChecked(true);
    }


    /**
     * Runs in two phases. On the form path it first validates the fixed fields and returns at the
     * first blocking error. It then reads every custom field into indexed attributes, collects the
     * required ones left empty, and either shows one warning dialog or submits and shows the
     * progress bar.
     */
    private void submitForm() {
        boolean hasError = false;
        FormUserData data = new FormUserData();
        if (socialUser == null) {
            nameField.setError(null);
            emailField.setError(null);
            emailConfirmField.setError(null);
            passwordField.setError(null);
            passwordConfirmField.setError(null);
            data.name = nameField.getText();
            data.email = emailField.getText();
            data.password = passwordField.getText();
            data.email_confirmation = emailConfirmField.getText();
            data.password_confirmation = passwordConfirmField.getText();

            // If no language radio is checked, data.language is left at its default.
            if (englishRadio.isChecked())
                data.language = "en";
            else if (portugueseRadio.isChecked())
                data.language = "pt";
            else if (spanishRadio.isChecked())
                data.language = "es";
            else if (germanRadio.isChecked())
                data.language = "de";

            // The document sent follows what is on screen: a visible international-id field means
            // non-Brazilian, otherwise the CPF is sent without punctuation.
            if (instance.instanceInfo.user_cpf_required || instance.instanceInfo.user_international_id_required) {
                if (internationalIdField.getVisibility() == View.VISIBLE) {
                    data.brazilian = false;
                    data.international_id = internationalIdField.getText();
                } else {
                    data.brazilian = true;
                    data.cpf = cpfField.getText().replace("-", "").replace(".", "");
                }
            }

            boolean hasName = !data.name.isEmpty();
            boolean correctEmail = !TextUtils.isEmpty(data.email) && Patterns.EMAIL_ADDRESS.matcher(data.email).matches();
            boolean correctEmail2 = !TextUtils.isEmpty(data.email_confirmation) && Patterns.EMAIL_ADDRESS.matcher(data.email_confirmation).matches();
            boolean validCpf = DocumentValidator.isValidCpf(data.cpf);
            boolean hasInternationalId = data.international_id != null && !data.international_id.isEmpty();

            if (!hasName) {
                hasError = true;
                nameField.setError(getResources().getString(R.string.invalid_name));
            }
            if (!correctEmail) {
                hasError = true;
                emailField.setError(getResources().getString(R.string.invalid_email));
            }
            if (!correctEmail2) {
                hasError = true;
                emailConfirmField.setError(getResources().getString(R.string.invalid_email));
            }
            if (!validCpf && instance.instanceInfo.user_cpf_required && cpfField.getVisibility() == View.VISIBLE) {
                hasError = true;
                // An empty CPF gets the required-field message, and a filled but invalid one gets
                // the invalid-number message.
                cpfField.setError(getResources().getString(data.cpf.isEmpty() ? R.string.coupon_field_required : R.string.invalid_number));
            }
            if (!hasInternationalId && instance.instanceInfo.user_international_id_required && internationalIdField.getVisibility() == View.VISIBLE) {
                hasError = true;
                internationalIdField.setError(getResources().getString(R.string.coupon_field_required));
            }
            // A mismatch is only flagged when a confirmation was typed; an empty confirmation has
            // already failed the email check above.
            if (!data.email.equals(data.email_confirmation) && !data.email_confirmation.isEmpty()) {
                hasError = true;
                emailConfirmField.setError(getResources().getString(R.string.wrong_email_confirmation));
            }

            // When editing, a blank password keeps the current one and only a non-empty password
            // shorter than six characters is rejected. The short-password return comes before the
            // general scroll, so errors already set stay visible.
            if (isEditing) {
                if (!data.password.equals(data.password_confirmation)) {
                    hasError = true;
                    passwordConfirmField.setError(getResources().getString(R.string.wrong_password_confirmation));
                }
                if (!data.password.isEmpty() && data.password.length() < 6) {
                    passwordField.setError(getResources().getString(R.string.short_password));
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
            }
            else {
                if (!data.password.equals(data.password_confirmation)) {
                    hasError = true;
                    passwordConfirmField.setError(getResources().getString(R.string.wrong_password_confirmation));
                }
                // A new account needs a password of at least six characters; for example, "abc12"
                // has length 5 and stops submission.
                if (data.password.length() < 6) {
                    passwordField.setError(getResources().getString(R.string.short_password));
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
            }

            // se tem erro de cara não passa nem pra validação de campos dinâmicos
            if (hasError) {
                scrollView.smoothScrollTo(0, 0);
                return;
            }
        }
        // Missing-field names are shown in the instance language, while the field labels used the
        // account's language.
        String languageTag = EitvApplication.instanceInfo.language;
        List<String> missingFields = new LinkedList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Social sign-up carries its own attribute map and language; the form path puts them on
        // data instead.
        if (socialUser != null) {
            socialUser.properties_attributes = new LinkedHashMap<>();

            if (englishRadio.isChecked())
                socialUser.language = "en";
            else if (portugueseRadio.isChecked())
                socialUser.language = "pt";
            else if (spanishRadio.isChecked())
                socialUser.language = "es";
            else if (germanRadio.isChecked())
                socialUser.language = "de";
        }
        else
            data.properties_attributes = new LinkedHashMap<>();
        // Each registered field becomes a PropertiesAttributes entry keyed "0", "1", ... in
        // fieldViews order, whatever its value.
        for (CustomField field : fieldViews.keySet()) {
            field.userInputValue = "";
            String fieldType = field.field_type;
            switch (fieldType) {
                case "text_box":
                    CustomInputField editText = (CustomInputField) fieldViews.get(field);
                    field.userInputValue = editText.getText();
                    break;
                case "check_box":
                    CheckBoxGroup checkBoxGroup = (CheckBoxGroup) fieldViews.get(field);
                    List<CheckBox> boxes = checkBoxGroup.getBoxes();
                    // Checked boxes 1 and 3 give "|1||3|", which the replace turns into "|1|3|",
                    // the format that buildCustomFields reads back.
                    for (int j = 0; j < boxes.size(); j++) {
                        if (boxes.get(j).isChecked())
                            field.userInputValue += "|" + (j + 1) + "|";
                    }
                    field.userInputValue = field.userInputValue.replace("||", "|");
                    break;
                case "combo_box":
                    // The value is the position plus one and is never empty, so a combo box never
                    // appears in missingFields.
                    int selectedId = ((Spinner) fieldViews.get(field)).getSelectedItemPosition();
                    field.userInputValue = "" + (selectedId + 1);
                    break;
                case "date_picker":
                    TextView textView = (TextView) fieldViews.get(field);
                    try {
                        String customPattern = AppUtils.datePattern(Locale.getDefault());
                        SimpleDateFormat dateFormat = new SimpleDateFormat(customPattern, Locale.getDefault());
                        SimpleDateFormat normalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // If the text cannot be parsed, for example because no date was picked,
                        // the value stays empty, and a required date is then reported as missing.
                        field.userInputValue = normalFormat.format(dateFormat.parse(textView.getText().toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // The value is the 1-based index of the checked radio, or empty if none is
                // checked.
                case "radio_button":
                    RadioGroup radioGroup = (RadioGroup) fieldViews.get(field);
                    for (int j = 0; j < radioGroup.getChildCount(); j++) {
                        RadioButton rad = (RadioButton)radioGroup.getChildAt(j);
                        if (rad.isChecked()) {
                            field.userInputValue = "" + (j + 1);
                            break;
                        }
                    }
                    break;
            }

            if (field.required && field.userInputValue.isEmpty()) {
                missingFields.add(CustomField.getFieldNameByLanguage(field, languageTag));
            }

            // property_id holds the stored property's id when buildCustomFields found one for this
            // field.
            PropertiesAttributes pa = new PropertiesAttributes();
            pa.id = field.property_id;
            pa.custom_field_id = field.id;
            pa.value = field.userInputValue;
            if (socialUser != null)
                socialUser.properties_attributes.put("" + i, pa);
            else
                data.properties_attributes.put("" + i, pa);
            i++;
        }


        // Each missing field becomes a "* name" line under the warning heading that is inserted
        // below.
        for (String missingField : missingFields) {
            sb.append("\n* ");
            sb.append(missingField);
        }

        // termos de uso, somente no cadastro de novo usuário
        if (user == null && !termsCheckBox.isChecked()) {
            sb.append("\n* ");
            sb.append(getString(R.string.must_accept_terms));
        }

        // Any missing field or an unaccepted terms box blocks the request. Otherwise the progress
        // bar stays visible until onFailure or onResponse hides it.
        if (!sb.toString().isEmpty()) {
            sb.insert(0, "\n");
            sb.insert(0, getString(R.string.required_fields_warning));
            showMessage(sb.toString());
        }
        else {
            if (socialUser != null) {
                HttpRequester.submitNewSocialUser(this, socialUser);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                // Reached only when socialUser is null, which is also the case where onCreateView
                // created the upload fragment.
                UploadData uploadData = uploadFragment.getUploadData();
                if (user == null)
                    HttpRequester.submitNewUser(this, data, uploadData);
                else
                    HttpRequester.submitFormEditUser(this, user.userInfo.id, data, uploadData);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the error dialog and scrolls the form back to the top.
     */
    private void showMessage(String message) {
        DialogHelper.showErrorDialog(getContext(), instance, message);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Marks each field with the first server message for it. CPF errors go to whichever document
     * field is visible. A user_file error shows only its own dialog and returns. In every other
     * case the generic registration error follows, including when response is null.
     */
    private void showErrors(@Nullable FormUserResponse response) {
        if ((response != null) && (response.errors != null)) {
            if (response.errors.user != null) {
                if (response.errors.user.name != null && response.errors.user.name.size() > 0) {
                    nameField.setError(response.errors.user.name.get(0));
                }
                if (response.errors.user.email != null && response.errors.user.email.size() > 0) {
                    emailField.setError(response.errors.user.email.get(0));
                }
                if (response.errors.user.password != null && response.errors.user.password.size() > 0) {
                    passwordField.setError(response.errors.user.password.get(0));
                }
                // field pode ser cpf ou international_id
                if (response.errors.user.cpf != null && response.errors.user.cpf.size() > 0) {
                    if (cpfField.getVisibility() == View.VISIBLE)
                        cpfField.setError(response.errors.user.cpf.get(0));
                    else
                        internationalIdField.setError(response.errors.user.cpf.get(0));
                }

                if (response.errors.user.international_id != null && response.errors.user.international_id.size() > 0) {
                    internationalIdField.setError(response.errors.user.international_id.get(0));
                }

                if (response.errors.user.user_file != null && response.errors.user.user_file.size() > 0) {
                    showMessage(response.errors.user.user_file.get(0));
                    return;
                }
            }
        }

        Context context = getActivity();
        if (context != null)
            showMessage(context.getString(R.string.register_error));
    }

    /**
     * Accepting the dialog checks the terms box and declining unchecks it, so the box ends up
     * matching the answer.
     */
    private void showTermsDialog() {
        Runnable successAction = new Runnable() {
            @Override
            public void run() {
                termsCheckBox.setChecked(true);
            }
        };

        Runnable failureAction = new Runnable() {
            @Override
            public void run() {
                termsCheckBox.setChecked(false);
            }
        };
        DialogHelper.showTermsOfServiceWithActions(getContext(), instance, successAction, failureAction);
    }

    // grupo de checkboxes
    // pois não possui uma implementação nativa
    private class CheckBoxGroup {

        /**
         * Order matches multi_values_list, so index j corresponds to stored value j + 1.
         */
        private List<CheckBox> checkBoxes;

        CheckBoxGroup() {
            checkBoxes = new LinkedList<>();
        }

        void addBox(@NonNull CheckBox cb) {
            checkBoxes.add(cb);
        }

        List<CheckBox> getBoxes() {
            return checkBoxes;
        }

        /**
         * An index out of range, for example a stored "5" when there are three options, is caught
         * and logged instead of thrown.
         */
        void checkBox(int index) {
            try {
                checkBoxes.get(index).setChecked(true);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // WebNavigationListener
    @Override
    public void onUrlRequested(String url) {
        // Forwards the embedded page's URL requests to the form listener, if one was set.
        if (formListener != null)
            formListener.onUrlRequested(url);
    }

    /**
     * Left empty; page requests from the embedded view are ignored.
     */
    @Override
    public void onPageRequested(String url) {}

    /**
     * Applies the instance's styling to every fixed view. It needs the views bound and instance
     * set, so it is called from onCreateView after findViewById.
     */
    public void applyInputStyles() {
        ViewStyler.styleLayout(scrollView, instance);
        ViewStyler.styleInputField(nameField, instance);
        ViewStyler.styleInputField(emailField, instance);
        ViewStyler.styleInputField(emailConfirmField, instance);
        ViewStyler.styleInputField(passwordField, instance);
        ViewStyler.styleInputField(passwordConfirmField, instance);
        ViewStyler.styleInputField(cpfField, instance);
        ViewStyler.styleInputField(internationalIdField, instance);
        ViewStyler.styleText(languageLabel, instance);
        ViewStyler.styleLayout(languageRadioGroup, instance);
        ViewStyler.styleLayout(nationalityRadioGroup, instance);
        ViewStyler.styleCompoundButton(englishRadio, instance);
        ViewStyler.styleCompoundButton(portugueseRadio, instance);
        ViewStyler.styleCompoundButton(spanishRadio, instance);
        ViewStyler.styleCompoundButton(germanRadio, instance);
        ViewStyler.styleCompoundButton(termsCheckBox, instance);
        ViewStyler.styleCompoundButton(brazilianRadio, instance);
        ViewStyler.styleCompoundButton(otherNationalityRadio, instance);
        ViewStyler.styleProgressBar(progressBar, instance);
        ViewStyler.styleButton(sendButton, instance);
    }

    // Fragment Override
    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Passes each result on to every child fragment, such as the upload and HTML views, which
        // do not receive it otherwise.
        for (Fragment fragment : getChildFragmentManager().getFragments()){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Callback
    @Override
    public void onFailure(Call call, Throwable t) {
        // Hides the progress bar and scrolls to the top first; a cancelled call then ends without
        // showing a message.
        scrollView.scrollTo(0, 0);
        progressBar.setVisibility(View.GONE);
        if (call.isCanceled())
            return;

        Context context = getActivity();
        if (context != null)
            showMessage(context.getString(R.string.error_try_again_later));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Dispatches on the body type. A GenericUser builds the form, a FormUserResponse is a save
        // result, and a DefaultStatusResponse leads to logout or a message. A non-2xx reply is
        // parsed as form errors.
        if (response.isSuccessful()) {
            if (response.body() instanceof GenericUser) {
                genericUser = (GenericUser) response.body();
                Log.d("LOGIN:", "genericUser: " + genericUser);
                // fillUserInfo runs before buildCustomFields, and genericUser is assigned first
                // because addComboBoxField reads it during the build.
                fillUserInfo(genericUser.userInfo);
                buildCustomFields(genericUser);
                formLayout.setVisibility(View.VISIBLE);
            }
            if (response.body() instanceof FormUserResponse) {
                FormUserResponse formResponse = (FormUserResponse) response.body();
                if (formResponse.isSuccessful()) {
                    if (registrationListener != null) {
                        // Order of outcomes: a social sign-up reports the social login; otherwise
                        // a screen message is shown when one is present; otherwise the user is
                        // reported as saved.
                        if (socialUser != null)
                            registrationListener.onSocialLogin(socialUser);
                        else if (formResponse.screen && !formResponse.message.isEmpty())
                            registrationListener.onMessage(formResponse.message);
                        else
                            registrationListener.onUserSaved();
                    }
                    // Returns before the progress bar is hidden, so it stays visible after a
                    // successful save.
                    return;
                } else {
                    showErrors(formResponse);
                }
            }
            if (response.body() instanceof DefaultStatusResponse) {
                DefaultStatusResponse d = (DefaultStatusResponse)response.body();
                if (d.isSuccessful()) {
                    if (registrationListener != null) {
                        registrationListener.onLogout();
                    }
                }
                else
                    showMessage(d.message);

            }
        } else {
            // Error bodies are parsed into the same form-error shape, so showErrors can mark the
            // fields.
            FormUserResponse formResponse = HttpRequester.parseNewUserError(response);
            showErrors(formResponse);
        }
        // Hides the progress bar for every reply except a successful save, which returned above.
        progressBar.setVisibility(View.GONE);
    }


}
