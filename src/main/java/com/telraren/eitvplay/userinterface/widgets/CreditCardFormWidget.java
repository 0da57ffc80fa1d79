/*
 * Builds a credit card checkout form inside a LinearLayout, with Brazilian-style masked buyer,
 * payer and cardholder inputs, and turns the entries into a gateway-specific payment object. The
 * constructor inflates the layout, binds every view, adds masks and length filters, and fills the
 * month, year and state spinners. applyInstance restyles the views and swaps in themed spinner
 * adapters. setSavedCardHidden and setShowChangeCardButton only store flags that setCardLastDigits
 * reads later, so they must be called first. buildPaymentData runs validateFields and then builds
 * the object named by the method string; newCardMode and the parallel stateCodes list are the
 * state shared between these steps.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.requests.posts.PagseguroFields;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.Address;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.CardHolder;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.Payer;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.SubscriptionUserData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguCardData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe.StripeCardData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.vindi.VindiTokenRequestData;
import com.telraren.netondaplay.R;

import app.checkout.InstallmentSpinnerAdapter;
import app.checkout.MaskedTextWatcher;
import app.startup.ViewStyler;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the raw Retrofit Callback, but onResponse and onFailure have empty bodies, so any
 * call enqueued with this widget has its result ignored.
 */
public class CreditCardFormWidget extends LinearLayout implements Callback {
    private AppCompatTextView defaultCardNumberText;
    private LinearLayout defaultCardMainLayout;
    private RelativeLayout defaultCardLayout;
    private LinearLayout defaultCardDataLayout;
    private AppCompatTextView defaultCardNumber;
    private AppCompatTextView changeCardText;
    private LinearLayout newCardLayout;
    private CustomInputField cardNumber;
    private CustomInputField cardCvv;
    private AppCompatTextView monthSpinnerLabel;
    private AppCompatTextView yearSpinnerLabel;
    private AppCompatSpinner monthSpinner;
    private AppCompatSpinner yearSpinner;
    private AppCompatTextView dueDateLabel;
    private CustomInputField dueDateError;
    private CustomInputField cardName;
    private AppCompatButton changeCardButton;

    private AppCompatTextView payerAddressLabel;
    private CustomInputField buyerName;
    private CustomInputField buyerCpf;
    private CustomInputField buyerTelephone;
    private CustomInputField cpfOwnerCard;
    private CustomInputField telephoneOwnerCard;
    private CustomInputField payerStreet;
    private CustomInputField payerStreetNumber;
    private CustomInputField payerStreetComplement;
    private CustomInputField payerDistrict;
    private CustomInputField payerCep;
    private CustomInputField payerCity;
    private AppCompatTextView stateLabel;
    private AppCompatSpinner payerStateSpinner;
    private CustomInputField payerCountry;
    private CustomInputField birth_owner_card;

    private CustomInputField payerStateError;

    /**
     * True while the new-card entry layout is the active input. updateCardView sets it when there
     * are no saved digits, bindSavedCardView clears it when a visible saved card is shown, and the
     * change-card text toggles it. It stays false until one of these runs.
     */
    private boolean newCardMode;
    private boolean savedCardHidden;
    private boolean showChangeCardButton;
    /**
     * Two-letter codes kept index-aligned with the state names shown in payerStateSpinner, so a
     * spinner position maps straight to a code. createStateOptions rebuilds it on each call.
     */
    private LinkedList<String> stateCodes;

    /**
     * Last digits of a stored card; null or empty means there is no saved card and the form opens
     * in new-card mode.
     */
    private String cardLastDigits;

    private CardWidgetListener widgetListener;

    public CreditCardFormWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates with this widget as the parent, so each findViewById below searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.credit_card_form_layout, this);

        defaultCardNumberText = findViewById(R.id.default_card_number_text);
        defaultCardMainLayout = findViewById(R.id.default_card_main_layout);
        defaultCardLayout = findViewById(R.id.default_card_layout);
        defaultCardDataLayout = findViewById(R.id.default_card_data_layout);
        defaultCardNumber = findViewById(R.id.default_card_number);
        changeCardText = findViewById(R.id.change_card_text);
        newCardLayout = findViewById(R.id.new_card_layout);
        cardNumber = findViewById(R.id.card_number);
        cardCvv = findViewById(R.id.card_cvv);
        monthSpinnerLabel = findViewById(R.id.month_spinner_label);
        yearSpinnerLabel = findViewById(R.id.year_spinner_label);
        monthSpinner = findViewById(R.id.month_spinner);
        yearSpinner = findViewById(R.id.year_spinner);
        dueDateLabel = findViewById(R.id.due_date_label);
        dueDateError = findViewById(R.id.due_date_error);
        cardName = findViewById(R.id.card_name);
        changeCardButton = findViewById(R.id.change_card_btn);
        buyerName = findViewById(R.id.buyer_name);
        buyerCpf = findViewById(R.id.buyer_cpf);
        buyerTelephone = findViewById(R.id.buyer_telephone);
        cpfOwnerCard = findViewById(R.id.cpf_owner_card);
        telephoneOwnerCard = findViewById(R.id.telephone_owner_card);
        payerAddressLabel = findViewById(R.id.payer_address_label);
        payerStreet = findViewById(R.id.payer_street);
        payerStreetNumber = findViewById(R.id.payer_street_number);
        payerStreetComplement = findViewById(R.id.payer_street_complement);
        payerDistrict = findViewById(R.id.payer_district);
        payerCep = findViewById(R.id.payer_cep);
        payerCity = findViewById(R.id.payer_city);
        payerStateError = findViewById(R.id.payer_state_error);
        stateLabel = findViewById(R.id.state_label);
        payerStateSpinner = findViewById(R.id.payer_state_spinner);
        payerCountry = findViewById(R.id.payer_country);
        birth_owner_card = findViewById(R.id.birth_owner_card);

        cpfOwnerCard = findViewById(R.id.cpf_owner_card);
        telephoneOwnerCard = findViewById(R.id.telephone_owner_card);

        // Masks are applied while typing, so getText on these fields returns the formatted text,
        // separators included, which buildPaymentData slices by position.
        buyerCpf.addTextWatcher(new MaskedTextWatcher("###.###.###-##", 0, null, buyerCpf));

        birth_owner_card.addTextWatcher(new MaskedTextWatcher("##/##/####", 0, null, birth_owner_card));

        payerCep.addTextWatcher(new MaskedTextWatcher("#####-###", 0, null, payerCep));

        // The phone fields get a second pattern one digit longer and the number 10, unlike the
        // other masks, which pass 0 and null.
        buyerTelephone.addTextWatcher(new MaskedTextWatcher("## ####-####", 10, "## #####-####", buyerTelephone));

        cpfOwnerCard.addTextWatcher(new MaskedTextWatcher("###.###.###-##", 0, null, cpfOwnerCard));

        telephoneOwnerCard.addTextWatcher(new MaskedTextWatcher("## ####-####", 10, "## #####-####", telephoneOwnerCard));


        // Sixteen is the typing cap; validateFields also accepts 14 and 15 characters.
        cardNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        cardCvv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        cardName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
        // A zero-length filter blocks all typing, so these two fields only carry error messages
        // set through setError.
        dueDateError.setFilters(new InputFilter[] { new InputFilter.LengthFilter(0) });
        payerStateError.setFilters(new InputFilter[] { new InputFilter.LengthFilter(0) });


        // Plain ArrayAdapters here give usable spinners before any styling; applyInstance later
        // replaces all three. createStateOptions also refills stateCodes, which keeps it aligned
        // with this adapter.
        LinkedList<String> stateOptions = createStateOptions();
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getContext(), R.layout.model_spinner_item, stateOptions);
        payerStateSpinner.setAdapter(stateAdapter);

        List<String> monthOptions = createMonthOptions();
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getContext(), R.layout.model_spinner_item, monthOptions);
        monthSpinner.setAdapter(monthAdapter);

        List<String> yearOptions = createYearOptions();
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getContext(), R.layout.model_spinner_item, yearOptions);
        yearSpinner.setAdapter(yearAdapter);
    }

    /**
     * Without saved digits it shows the entry layout and hides the change-card button even when
     * showChangeCardButton is set, because that flag is only read in bindSavedCardView.
     */
    private void updateCardView() {
        if (cardLastDigits != null && !cardLastDigits.isEmpty()) {
            bindSavedCardView();
        } else {
            newCardLayout.setVisibility(View.VISIBLE);
            changeCardButton.setVisibility(View.GONE);
            newCardMode = true;
        }
    }

    /**
     * m is zero-based as Calendar.MONTH expects. Setting day 1 stops a current day such as the
     * 31st from rolling a shorter month into the next one, for example February into March. %tB
     * formats the full month name in the default locale.
     */
    private String getMonthName(int m) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return String.format(Locale.getDefault(),"%tB", calendar);
    }

    /**
     * Position p holds month p + 1, for example position 0 is "01 - " plus the first month's name.
     * validateFields and buildPaymentData rely on this and compute the month as the selected
     * position + 1.
     */
    private List<String> createMonthOptions() {
        List<String> options = new LinkedList<>();

        options.add("01 - " + getMonthName(0));
        options.add("02 - " + getMonthName(1));
        options.add("03 - " + getMonthName(2));
        options.add("04 - " + getMonthName(3));
        options.add("05 - " + getMonthName(4));
        options.add("06 - " + getMonthName(5));
        options.add("07 - " + getMonthName(6));
        options.add("08 - " + getMonthName(7));
        options.add("09 - " + getMonthName(8));
        options.add("10 - " + getMonthName(9));
        options.add("11 - " + getMonthName(10));
        options.add("12 - " + getMonthName(11));

        return options;
    }

    /**
     * Display names and codes are added in pairs so that index i in the returned list and index i
     * in stateCodes always describe the same state.
     */
    private LinkedList<String> createStateOptions() {
        LinkedList<String> options = new LinkedList<>();
        stateCodes = new LinkedList<>();

        options.add("Acre");  stateCodes.add("AC");
        options.add("Alagoas");  stateCodes.add("AL");
        options.add("Amapá");  stateCodes.add("AP");
        options.add("Amazonas");  stateCodes.add("AM");
        options.add("Bahia");  stateCodes.add("BA");
        options.add("Ceará");  stateCodes.add("CE");
        options.add("Distrito Federal");  stateCodes.add("DF");
        options.add("Espírito Santo");  stateCodes.add("ES");
        options.add("Goiás");  stateCodes.add("GO");
        options.add("Maranhão");  stateCodes.add("MA");
        options.add("Mato Grosso");  stateCodes.add("MT");
        options.add("Mato Grosso do Sul");  stateCodes.add("MS");
        options.add("Minas Gerais");  stateCodes.add("MG");
        options.add("Pará");  stateCodes.add("PA");
        options.add("Paraíba");  stateCodes.add("PB");
        options.add("Paraná");  stateCodes.add("PR");
        options.add("Pernambuco");  stateCodes.add("PE");
        options.add("Piauí");  stateCodes.add("PI");
        options.add("Rio de Janeiro");  stateCodes.add("RJ");
        options.add("Rio Grande do Norte");  stateCodes.add("RN");
        options.add("Rio Grande do Sul");  stateCodes.add("RS");
        options.add("Rondônia");  stateCodes.add("RO");
        options.add("Roraima");  stateCodes.add("RR");
        options.add("Santa Catarina");  stateCodes.add("SC");
        options.add("São Paulo");  stateCodes.add("SP");
        options.add("Sergipe");  stateCodes.add("SE");
        options.add("Tocantins");  stateCodes.add("TO");

        return options;
    }

    /**
     * Offers the current year and the next fifteen: if the current year is Y, position 0 is Y and
     * position 15 is Y+15. Expired years can't be picked, and clearFields' selection 0 means the
     * current year.
     */
    private List<String> createYearOptions() {
        List<String> options = new LinkedList<>();

        int year = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
        for (int i = 0; i < 16; i++) {
            options.add((year + i) + "");
        }

        return options;
    }

    /**
     * Shows the saved-card block and hides the entry fields. With savedCardHidden the number and
     * the toggle text are hidden and newCardMode keeps its earlier value. Both click listeners are
     * set again on each call and replace the earlier ones.
     */
    private void bindSavedCardView() {
        newCardLayout.setVisibility(View.GONE);
        defaultCardLayout.setVisibility(View.VISIBLE);
        if (savedCardHidden) {
            defaultCardNumber.setVisibility(View.GONE);
            changeCardText.setVisibility(View.GONE);
        } else {
            defaultCardDataLayout.setVisibility(View.VISIBLE);
            defaultCardNumber.setText(String.format("**** %s", cardLastDigits));
            changeCardText.setText(getContext().getString(R.string.change_card));
            changeCardText.setVisibility(View.VISIBLE);
            defaultCardNumber.setVisibility(View.VISIBLE);
            newCardMode = false;
        }
        changeCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the saved card and a new one. Switching to a new card hides the
                // saved-card data, shows the entry layout and relabels the toggle with the cancel
                // string; switching back reverses all three steps.
                if (newCardMode) {
                    newCardMode = false;
                    defaultCardDataLayout.setVisibility(View.VISIBLE);
                    changeCardText.setText(getContext().getString(R.string.change_card));
                    newCardLayout.setVisibility(View.GONE);
                } else {
                    newCardMode = true;
                    defaultCardDataLayout.setVisibility(View.GONE);
                    changeCardText.setText(getContext().getString(R.string.ssl_cancel));
                    newCardLayout.setVisibility(View.VISIBLE);
                }
                // Focus returns to the toggle after the layouts change visibility.
                changeCardText.requestFocusFromTouch();
            }
        });

        changeCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (widgetListener != null) {
                    widgetListener.onChangeCardButtonClick();
                }
            }
        });

        // The stored flag takes effect only here, so setShowChangeCardButton must be called before
        // setCardLastDigits for the button to follow it.
        if (showChangeCardButton) {
            changeCardButton.setVisibility(View.VISIBLE);
        } else {
            changeCardButton.setVisibility(View.GONE);
        }
    }

    /**
     * These getters return the live input views, not copies of their text, so callers can read
     * values or set errors on fields that validateFields doesn't check.
     */
    public CustomInputField getBirth_owner_card() { return birth_owner_card; }

    public CustomInputField getBuyer_cpf() {
        return buyerCpf;
    }

    public CustomInputField getBuyer_name() {
        return buyerName;
    }

    public CustomInputField getBuyer_telephone() {
        return buyerTelephone;
    }

    public CustomInputField getCard_name() {
        return cardName;
    }

    public CustomInputField getCard_number() {
        return cardNumber;
    }

    public CustomInputField getCpf_owner_card() {
        return cpfOwnerCard;
    }

    public CustomInputField getPayer_cep() {
        return payerCep;
    }

    public CustomInputField getPayer_city() {
        return payerCity;
    }

    public CustomInputField getPayer_country() {
        return payerCountry;
    }

    public CustomInputField getPayer_district() {
        return payerDistrict;
    }

    public CustomInputField getPayer_state_error() {
        return payerStateError;
    }

    public CustomInputField getPayer_street() {
        return payerStreet;
    }

    public CustomInputField getPayer_street_complement() {
        return payerStreetComplement;
    }

    public CustomInputField getPayer_street_number() {
        return payerStreetNumber;
    }

    public CustomInputField getTelephone_owner_card() {
        return telephoneOwnerCard;
    }

    /**
     * Checks only card number, CVV, expiry and holder name; the buyer, payer and cardholder-detail
     * fields are never examined here. Errors are cleared first so that a field fixed since the
     * last call loses its old message.
     */
    public boolean validateFields() {
        boolean creditCardErrorVisibility = false;
        cardNumber.setError(null);
        cardCvv.setError(null);
        cardName.setError(null);
        dueDateError.setError(null);
        payerStateError.setError(null);

        // Número do cartão
        boolean lengthNumberCard = cardNumber.getText().length() == 16 || cardNumber.getText().length() == 15 || cardNumber.getText().length() == 14;

        // Accepts 14, 15 or 16 characters; the empty-string test is already covered by the length
        // check.
        if (cardNumber.getText().equals("") || !lengthNumberCard) {
            cardNumber.setError(getResources().getString(R.string.card_invalid));
            creditCardErrorVisibility = true;
        }

        // Código de segurança (PIN)
        if (cardCvv.getText().equals("") || cardCvv.getText().length() != 3 && cardCvv.getText().length() != 4) {
            cardCvv.setError(getResources().getString(R.string.card_pin_invalid));
            creditCardErrorVisibility = true;
        }

        // Data de validade
        Calendar current = Calendar.getInstance();
        int currentMonth = current.get(Calendar.MONTH) + 1;
        int currentYear = current.get(Calendar.YEAR);
        int cardMonth = monthSpinner.getSelectedItemPosition() + 1;
        int cardYear = Integer.parseInt(yearSpinner.getSelectedItem().toString());
        // Compares spinner choices with today's date. With current month 5 of year Y, card 04/Y
        // fails, while 05/Y and 04/Y+1 pass. The year list never starts before the current year,
        // so only the current year can fail.
        if (cardMonth < currentMonth && cardYear <= currentYear) {
            dueDateError.setError(getResources().getString(R.string.invalid_due_date));
            creditCardErrorVisibility = true;
        }

        // Nome do portador
        String[] nameComponents;
        String cardHolder = cardName.getText();
        String lastName = "";
        String firstName = "";
        if (cardHolder.isEmpty()) {
            cardName.setError(getResources().getString(R.string.invalid_name));
            creditCardErrorVisibility = true;
        }
        else
        {
            // A name without a space makes substring throw and counts as invalid
            try {
                nameComponents = cardHolder.split(" ");
                firstName = nameComponents[0];
                // indexOf returns the first space, so "Ana Maria Souza" gives firstName "Ana" and
                // lastName " Maria Souza" with its leading space. The same split is repeated in
                // buildPaymentData's iugu branch.
                lastName = cardHolder.substring(cardHolder.indexOf(" "));
            }
            catch (Exception e){
                cardName.setError(getResources().getString(R.string.invalid_name));
                creditCardErrorVisibility = true;
            }
        }

        // The flag records whether any error was found; inverting it makes true mean every checked
        // field passed.
        creditCardErrorVisibility = !creditCardErrorVisibility;
        return creditCardErrorVisibility;
    }

    /**
     * Resets the card number, CVV, holder name, state, month and year, and their errors. The
     * due-date error and the buyer, payer, birth, owner CPF and owner phone texts are left as they
     * are.
     */
    public void clearFields() {
        // Número do cartão
        cardNumber.setText("");

        // Código de segurança (PIN)
        cardCvv.setText("");

        // Nome do portador
        cardName.setText("");

        // Reset error messages
        cardNumber.setError(null);
        cardCvv.setError(null);
        cardName.setError(null);

        payerStateError.setError(null);
        payerStateSpinner.setSelection(0);

        // Reset date fields
        monthSpinner.setSelection(0);
        yearSpinner.setSelection(0);
    }

    /**
     * Styling only covers the views passed here, so a view added to the layout must be added to
     * this list to pick up the instance theme.
     */
    public void applyInstance(Instance instance) {
        ViewStyler.styleLayout(defaultCardMainLayout, instance);
        ViewStyler.styleText(payerAddressLabel, instance);
        ViewStyler.styleText(defaultCardNumberText, instance);
        ViewStyler.styleText(defaultCardNumber, instance);
        ViewStyler.styleLinkButton(changeCardText, instance);
        ViewStyler.styleText(dueDateLabel, instance);
        ViewStyler.styleText(stateLabel, instance);
        ViewStyler.styleText(monthSpinnerLabel, instance);
        ViewStyler.styleText(yearSpinnerLabel, instance);
        ViewStyler.styleInputField(cardNumber, instance);
        ViewStyler.styleInputField(cardCvv, instance);
        ViewStyler.styleInputField(cardName, instance);
        ViewStyler.styleInputField(buyerName, instance);
        ViewStyler.styleInputField(buyerCpf, instance);
        ViewStyler.styleInputField(buyerTelephone, instance);
        ViewStyler.styleInputField(payerStreet, instance);
        ViewStyler.styleInputField(payerStreetNumber, instance);
        ViewStyler.styleInputField(payerStreetComplement, instance);
        ViewStyler.styleInputField(payerDistrict, instance);
        ViewStyler.styleInputField(payerCep, instance);
        ViewStyler.styleInputField(payerCity, instance);
        ViewStyler.styleInputField(payerCountry, instance);
        ViewStyler.styleInputField(birth_owner_card, instance);
        ViewStyler.styleInputField(cpfOwnerCard, instance);
        ViewStyler.styleInputField(telephoneOwnerCard, instance);
        ViewStyler.styleButton(changeCardButton, instance);

        // createStateOptions runs again, rebuilding stateCodes in the same order as the new
        // adapter's names, so position-to-code lookups stay consistent.
        LinkedList<String> stateOptions = createStateOptions();
        InstallmentSpinnerAdapter stateAdapter = new InstallmentSpinnerAdapter(getContext(), R.layout.model_spinner_item, stateOptions, instance);
        payerStateSpinner.setAdapter(stateAdapter);

        List<String> monthOptions = createMonthOptions();
        InstallmentSpinnerAdapter monthAdapter = new InstallmentSpinnerAdapter(getContext(), R.layout.model_spinner_item, monthOptions, instance);
        monthSpinner.setAdapter(monthAdapter);

        List<String> yearOptions = createYearOptions();
        InstallmentSpinnerAdapter yearAdapter = new InstallmentSpinnerAdapter(getContext(), R.layout.model_spinner_item, yearOptions, instance);
        yearSpinner.setAdapter(yearAdapter);
    }

    /**
     * Applies at once, unlike setShowChangeCardButton, but the next bindSavedCardView sets the
     * visibility from showChangeCardButton and overrides this.
     */
    public void setChangeCardButtonHidden(boolean hidden) {
        int visibility = View.VISIBLE;
        if (hidden) {
            visibility = View.GONE;
        }
        changeCardButton.setVisibility(visibility);
    }

    /**
     * Only stores the flag; it changes nothing on screen until setCardLastDigits triggers
     * bindSavedCardView.
     */
    public void setSavedCardHidden(boolean savedCardHidden) {
        this.savedCardHidden = savedCardHidden;
    }

    /**
     * Returns null when validation fails or the method string matches no case. A null method makes
     * the String switch throw a NullPointerException.
     */
    public Object buildPaymentData(String paymentMethod) {
        if (!validateFields()) return null;
        switch (paymentMethod) {
            case "stripe":
                Integer cardMonth = monthSpinner.getSelectedItemPosition() + 1;
                Integer cardYear = Integer.valueOf(yearSpinner.getSelectedItem().toString());
                return new StripeCardData(cardNumber.getText(), cardMonth, cardYear, cardCvv.getText());

            case "vindi":
                VindiTokenRequestData vindiTokenRequestData = new VindiTokenRequestData();
                vindiTokenRequestData.card_number = cardNumber.getText();
                vindiTokenRequestData.card_cvv = cardCvv.getText();
                // The month is not zero-padded, so the third month of year Y gives "3/Y".
                vindiTokenRequestData.card_expiration = (monthSpinner.getSelectedItemPosition() + 1) + "/" + yearSpinner.getSelectedItem().toString();
                vindiTokenRequestData.holder_name = cardName.getText();
                return vindiTokenRequestData;

            case "iugu":
                IuguCardData iuguCardData = new IuguCardData();
                iuguCardData.number = cardNumber.getText();
                iuguCardData.verification_value  = cardCvv.getText();
                iuguCardData.month = "" + (monthSpinner.getSelectedItemPosition() + 1);
                iuguCardData.year = yearSpinner.getSelectedItem().toString();

                String cardHolderName = cardName.getText();
                // A space is certain here because validateFields rejected names without one before
                // this branch runs. As in validation, the last name keeps its leading space.
                String lastName = cardHolderName.substring(cardHolderName.indexOf(" "));
                String firstName = cardHolderName.split(" ")[0];

                iuguCardData.first_name = firstName;
                iuguCardData.last_name = lastName;

                return iuguCardData;

            case "pagseguro":

                Address address = new Address();
                address.street = payerStreet.getText();
                address.number = payerStreetNumber.getText();
                address.complement = payerStreetComplement.getText();
                address.district = payerDistrict.getText();
                address.zip_code = payerCep.getText();
                address.city = payerCity.getText();
                int pos = payerStateSpinner.getSelectedItemPosition();
                // Maps the spinner position to its two-letter code through the parallel stateCodes
                // list.
                address.state = stateCodes.get(pos);


                Payer payer = new Payer();

                payer.name = buyerName.getText();
                payer.cpf_cnpj = buyerCpf.getText();

                int b = buyerTelephone.getText().length();

                // Area code and number are cut from the masked text: "12 3456-7890" gives area
                // "12" and number "3456-7890", with index 2, the mask's space, skipped. Short or
                // empty text gives empty strings, because validateFields never checks these
                // fields.
                if (b >= 2) {
                    payer.phone_area_code = buyerTelephone.getText().substring(0, 2);
                }
                else {
                    payer.phone_area_code = "";
                }

                if (b >= 4) {
                    payer.phone_number = buyerTelephone.getText().substring(3, b);
                }
                else {
                    payer.phone_number = "";
                }

                payer.address = address;


                CardHolder cardHolder = new CardHolder();

                cardHolder.name = cardName.getText();
                cardHolder.date_of_birth = birth_owner_card.getText();
                cardHolder.cpf_cnpj = cpfOwnerCard.getText();



                // Same slicing as the buyer phone above, applied to the card owner's phone.
                int i = telephoneOwnerCard.getText().length();

                if (i >= 2) {
                    cardHolder.phone_area_code = telephoneOwnerCard.getText().substring(0, 2);
                }
                else {
                    cardHolder.phone_area_code = "";
                }

                if (i >= 4) {
                    cardHolder.phone_number = telephoneOwnerCard.getText().substring(3, i);
                }
                else {
                    cardHolder.phone_number = "";
                }


                SubscriptionUserData subscriptionUserData = new SubscriptionUserData();

                subscriptionUserData.payer = payer;
                subscriptionUserData.card_holder = cardHolder;

                // Validation guarantees at least 14 characters, so n is at least 10 and the
                // substring holds exactly the last four.
                int n = cardNumber.getText().length() - 4;
                subscriptionUserData.card_last_4_digits = cardNumber.getText().substring(n);

                return subscriptionUserData;
        }

        return null;
    }

    /**
     * Reports the mode from the last view update or toggle; it is false until the form has been
     * bound.
     */
    public boolean isNewCardMode() {
        return newCardMode;
    }

    public boolean isSavedCardHidden() {
        return savedCardHidden;
    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }

    @Override
    public void onResponse(Call call, Response response) {

    }

    /**
     * Doesn't validate. The six-digit prefix throws if the card number has fewer than six
     * characters, so call this only after validateFields has returned true. The month is not
     * zero-padded.
     */
    public void fillPagseguroFields(PagseguroFields pagseguroFields) {

        pagseguroFields.setCard_number(cardNumber.getText());
        pagseguroFields.setExpirationYear(yearSpinner.getSelectedItem().toString());
        pagseguroFields.setExpirationMonth(monthSpinner.getSelectedItemPosition() + 1+"");
        pagseguroFields.setCvv(cardCvv.getText());

        pagseguroFields.setFirst_6_digits(cardNumber.getText().substring(0, 6));


    }

    /**
     * Stores the digits and redraws at once, using the savedCardHidden and showChangeCardButton
     * values set before this call.
     */
    public void setCardLastDigits(String cardLastDigits) {
        this.cardLastDigits = cardLastDigits;
        updateCardView();
    }

    public void setShowChangeCardButton(boolean showChangeCardButton) {
        this.showChangeCardButton = showChangeCardButton;
    }

    public void setWidgetListener(CardWidgetListener listener) {
        widgetListener = listener;
    }

    /**
     * Lets a caller mark the card number invalid outside validateFields, using the same message
     * that validation shows.
     */
    public void showCardNumberError() {
        cardNumber.setError(getResources().getString(R.string.card_invalid));

    }

    /**
     * Fired only by changeCardButton, whose click handler is set in bindSavedCardView, so it can't
     * fire until a saved card has been bound.
     */
    public interface CardWidgetListener {
        void onChangeCardButtonClick();
    }
}
