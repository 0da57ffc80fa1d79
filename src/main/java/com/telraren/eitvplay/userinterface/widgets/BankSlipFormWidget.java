/*
 * Collects a payer's identity and address for a bank-slip payment and turns them into a Payer
 * request object, or instead shows slip text with a download link. The constructor fills the state
 * table before inflating, then builds the state spinner from it. Callers choose a payment method
 * with showFieldsFor and then call buildPayer, which runs validate and returns null if any field
 * fails. For "pagseguro" the CPF and telephone fields are used; any other method uses the CPF/CNPJ
 * field and also sends the country. The form and the slip text both start hidden until one of the
 * two modes is chosen.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import app.checkout.DocumentValidator;
import app.checkout.InstallmentSpinnerAdapter;
import app.checkout.MaskedTextWatcher;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.Address;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.Payer;
import com.telraren.netondaplay.R;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class BankSlipFormWidget extends LinearLayout {
    /**
     * Told when the user taps the download link shown in slip mode.
     */
    public interface BankSlipListener{
        void onDownloadRequested();
    }

    private AppCompatTextView bankSlipText;
    private AppCompatTextView downloadBankSlip;

    private LinearLayout payerFormLayout;
    private CustomInputField payerName;
    private CustomInputField payerCpfCnpj;
    private CustomInputField payerCpf;
    private CustomInputField payerTelephone;
    private AppCompatTextView payerAddressLabel;
    private CustomInputField payerStreet;
    private CustomInputField payerStreetNumber;
    private CustomInputField payerStreetComplement;
    private CustomInputField payerDistrict;
    private CustomInputField payerCep;
    private CustomInputField payerCity;
    private AppCompatTextView stateLabel;
    private AppCompatSpinner payerStateSpinner;
    /**
     * An input field used only to carry an error message for the state spinner.
     */
    private CustomInputField payerStateError;
    private CustomInputField payerCountry;

    private BankSlipListener widgetListener;

    public BankSlipFormWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before buildStateNames further down, which iterates states; if states were
        // still null, that loop would throw a NullPointerException.
        initStates();

        LayoutInflater.from(context).inflate(R.layout.bank_slip_form_layout, this);

        bankSlipText         = findViewById(R.id.bankslip_text);
        downloadBankSlip     = findViewById(R.id.download_bankslip);
        payerFormLayout      = findViewById(R.id.payer_form_layout);
        payerName            = findViewById(R.id.payer_name);
        payerCpfCnpj         = findViewById(R.id.payer_cpf_cnpj);
        payerCpf             = findViewById(R.id.payer_cpf);
        payerTelephone       = findViewById(R.id.payer_telephone);
        payerAddressLabel    = findViewById(R.id.payer_address_label);
        payerStreet          = findViewById(R.id.payer_street);
        payerStreetNumber    = findViewById(R.id.payer_street_number);
        payerStreetComplement= findViewById(R.id.payer_street_complement);
        payerDistrict        = findViewById(R.id.payer_district);
        payerCep             = findViewById(R.id.payer_cep);
        payerCity            = findViewById(R.id.payer_city);
        stateLabel           = findViewById(R.id.state_label);
        payerStateSpinner    = findViewById(R.id.payer_state_spinner);
        payerStateError      = findViewById(R.id.payer_state_error);
        payerCountry         = findViewById(R.id.payer_country);

        payerCpfCnpj.addTextWatcher(new MaskedTextWatcher("###.###.###-##", 11, "##.###.###/####-##", payerCpfCnpj));
        payerCpf.addTextWatcher(new MaskedTextWatcher("###.###.###-##", 0, null, payerCpf));
        payerTelephone.addTextWatcher(new MaskedTextWatcher("## ####-####", 10, "## #####-####", payerTelephone));
        payerCep.addTextWatcher(new MaskedTextWatcher("#####-###", 0, null, payerCep));

        // The state error field only shows an error message; typing into it is blocked
        payerStateError.setFilters(new InputFilter[]{new InputFilter.LengthFilter(0)});

        LinkedList<String> stateNames = buildStateNames();

        // A plain adapter for now; applyInstance replaces it with a themed one built from the same
        // state list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.model_spinner_item, stateNames);
        payerStateSpinner.setAdapter(adapter);

        downloadBankSlip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(widgetListener != null)
                    widgetListener.onDownloadRequested();
            }
        });

        // Neither mode is visible until showFieldsFor or showSlipInfo is called.
        bankSlipText.setVisibility(GONE);
        payerFormLayout.setVisibility(GONE);
    }

    /**
     * Insertion order is kept, so the order states are put into the map is the order shown in the
     * spinner.
     */
    private LinkedHashMap<String, String> states;
    /**
     * Runs parallel to the spinner's name list, so a spinner position is also an index into this
     * list.
     */
    private LinkedList<String> stateCodes;
    private LinkedList<String> buildStateNames(){
        LinkedList<String> stateNames = new LinkedList<>();
        // Rebuilt on every call, so it always matches the adapter built from the names returned
        // here.
        stateCodes = new LinkedList<>();

        for(Map.Entry<String, String> state : states.entrySet()){
            stateNames.add(state.getValue().toString());
            stateCodes.add(state.getKey().toString());
        }

        return stateNames;
    }

    /**
     * Every error is cleared first, then every check runs without stopping early, so the user sees
     * all failing fields at once; returns true only when none failed. The complement and the state
     * are never checked.
     */
    public boolean validate(String paymentMethod){
        payerStateError.setError(null);
        payerName.setError(null);
        if (paymentMethod.equals("pagseguro")) {
            payerCpf.setError(null);
            payerTelephone.setError(null);
        } else{
            payerCpfCnpj.setError(null);
        }

        payerStreet.setError(null);
        payerStreetNumber.setError(null);
        payerStreetComplement.setError(null);
        payerDistrict.setError(null);
        payerCep.setError(null);
        payerCity.setError(null);
        payerCountry.setError(null);

        String cpf = "";
        String Phone = "";
        String name = payerName.getText();
        if (paymentMethod.equals("pagseguro")) {
            cpf = payerCpf.getText();
            Phone = payerTelephone.getText();
        }else{
            cpf = payerCpfCnpj.getText();
        }
        String street = payerStreet.getText();
        String streetNumber = payerStreetNumber.getText();
        String district = payerDistrict.getText();
        String cep = payerCep.getText();
        String city = payerCity.getText();
        String country = payerCountry.getText();

        boolean hasError = false;

        String invalidNumberMsg = getContext().getString(R.string.invalid_number);
        // The document passes if it is either a valid CPF or a valid CNPJ, whichever field is in
        // use.
        if (!DocumentValidator.isValidCpf(cpf) && !DocumentValidator.isValidCnpj(cpf)){
            if (paymentMethod.equals("pagseguro")) {
                payerCpf.setError(invalidNumberMsg);
            }else{
                payerCpfCnpj.setError(invalidNumberMsg);
            }
            hasError = true;
        }

        if(!DocumentValidator.isValidCep(cep)){
            payerCep.setError(invalidNumberMsg);
            hasError = true;
        }

        String mandatoryFieldMsg = getContext().getString(R.string.mandatory_field);
        if(name.isEmpty()){
            payerName.setError(mandatoryFieldMsg);
            hasError = true;
        }

        if (paymentMethod.equals("pagseguro")) {
            if (Phone.isEmpty()) {
                payerTelephone.setError(mandatoryFieldMsg);
                hasError = true;
            } else if (Phone.length() < 3) {
                payerTelephone.setError(invalidNumberMsg);
                hasError = true;
            }
        }

        if(street.isEmpty()){
            payerStreet.setError(mandatoryFieldMsg);
            hasError = true;
        }

        if(streetNumber.isEmpty()){
            payerStreetNumber.setError(mandatoryFieldMsg);
            hasError = true;
        }

        if(district.isEmpty()){
            payerDistrict.setError(mandatoryFieldMsg);
            hasError = true;
        }

        if(city.isEmpty()){
            payerCity.setError(mandatoryFieldMsg);
            hasError = true;
        }

        if(country.isEmpty()){
            payerCountry.setError(mandatoryFieldMsg);
            hasError = true;
        }

        return !hasError;
    }

    /**
     * Selects position 0, which is "Acre", the first state put into the map, and clears the state
     * error.
     */
    public void resetStateField(){
        payerStateSpinner.setSelection(0);
        payerStateError.setError(null);
    }

    public void applyInstance(Instance instance){
        ViewStyler.styleLayout(this, instance);
        ViewStyler.styleText(bankSlipText, instance);
        ViewStyler.styleButton(downloadBankSlip, instance);
        ViewStyler.styleText(payerAddressLabel, instance);
        ViewStyler.styleText(stateLabel, instance);
        ViewStyler.styleInputField(payerName, instance);
        ViewStyler.styleInputField(payerCpfCnpj, instance);
        ViewStyler.styleInputField(payerCpf, instance);
        ViewStyler.styleInputField(payerTelephone, instance);
        ViewStyler.styleInputField(payerStreet, instance);
        ViewStyler.styleInputField(payerStreetNumber, instance);
        ViewStyler.styleInputField(payerStreetComplement, instance);
        ViewStyler.styleInputField(payerDistrict, instance);
        ViewStyler.styleInputField(payerCep, instance);
        ViewStyler.styleInputField(payerCity, instance);
        ViewStyler.styleInputField(payerCountry, instance);

        // Rebuilds stateCodes together with the new themed adapter, so spinner positions still map
        // to codes.
        LinkedList<String> stateNames = buildStateNames();
        InstallmentSpinnerAdapter adapter = new InstallmentSpinnerAdapter(getContext(), R.layout.model_spinner_item, stateNames, instance);
        payerStateSpinner.setAdapter(adapter);
    }

    /**
     * Returns null whenever validate reports an error. Because validate runs here, errors appear
     * on the form as a side effect.
     */
    public Payer buildPayer(String paymentMethod){
        if (validate(paymentMethod)){
            Payer payer = new Payer();
            payer.name = payerName.getText();
            if (paymentMethod.equals("pagseguro")) {
                payer.cpf_cnpj = payerCpf.getText();
                // Assumes a two-digit area code followed by one separator. For example, "11
                // 98765-4321" gives area code "11" and number "98765-4321", because index 2 (the
                // space) is skipped.
                payer.phone_area_code = payerTelephone.getText().substring(0, 2);
                int length = payerTelephone.getText().length();
                payer.phone_number = payerTelephone.getText().substring(3, length);
            }else{
                payer.cpf_cnpj = payerCpfCnpj.getText();
            }

            payer.address = new Address();
            payer.address.street = payerStreet.getText();
            payer.address.number = payerStreetNumber.getText();
            payer.address.complement = payerStreetComplement.getText();
            payer.address.district = payerDistrict.getText();
            payer.address.zip_code = payerCep.getText();
            payer.address.city = payerCity.getText();
            int stateIndex = payerStateSpinner.getSelectedItemPosition();
            // The position indexes the parallel codes list. For example, position 0 gives "AC" and
            // position 4 gives "BA".
            payer.address.state = stateCodes.get(stateIndex);
            // The country is sent only for methods other than "pagseguro", even though validate
            // requires it for every method.
            if (!paymentMethod.equals("pagseguro")) {
                payer.address.country = payerCountry.getText();
            }
            return payer;
        }
        return null;
    }

    /**
     * Walks the map in insertion order and counts up to the matching code. For example, "BA" gives
     * 4. An unknown code falls back to 0, the first state.
     */
    public int indexOfState(String stateCode){
        int index = 0;
        for(Map.Entry<String, String> state : states.entrySet()){
            if(stateCode.equals(state.getKey().toString())){
                return index;
            }
            index++;
        }
        return 0;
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

    public CustomInputField getPayer_cpf() {
        return payerCpf;
    }

    public CustomInputField getPayer_cpf_cnpj() {
        return payerCpfCnpj;
    }

    public CustomInputField getPayer_district() {
        return payerDistrict;
    }

    public CustomInputField getPayer_name() {
        return payerName;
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

    public CustomInputField getPayer_telephone() {
        return payerTelephone;
    }

    /**
     * Fills the 27 state codes and names. Their insertion order here is the order shown in the
     * spinner and the order of stateCodes.
     */
    public void initStates() {
        states = new LinkedHashMap<>();
        states.put("AC", "Acre");
        states.put("AL", "Alagoas");
        states.put("AP", "Amapá");
        states.put("AM", "Amazonas");
        states.put("BA", "Bahia");
        states.put("CE", "Ceará");
        states.put("DF", "Distrito Federal");
        states.put("ES", "Espírito Santo");
        states.put("GO", "Goiás");
        states.put("MA", "Maranhão");
        states.put("MT", "Mato Grosso");
        states.put("MS", "Mato Grosso do Sul");
        states.put("MG", "Minas Gerais");
        states.put("PA", "Pará");
        states.put("PB", "Paraíba");
        states.put("PR", "Paraná");
        states.put("PE", "Pernambuco");
        states.put("PI", "Piauí");
        states.put("RJ", "Rio de Janeiro");
        states.put("RN", "Rio Grande do Norte");
        states.put("RS", "Rio Grande do Sul");
        states.put("RO", "Rondônia");
        states.put("RR", "Roraima");
        states.put("SC", "Santa Catarina");
        states.put("SP", "São Paulo");
        states.put("SE", "Sergipe");
        states.put("TO", "Tocantins");
    }

    /**
     * Switches to form mode: it hides the slip text and download link and shows only the document
     * and phone fields the chosen method needs.
     */
    public void showFieldsFor(String paymentMethod){
        bankSlipText.setVisibility(GONE);
        downloadBankSlip.setVisibility(GONE);
        payerFormLayout.setVisibility(VISIBLE);

        if (paymentMethod.equals("pagseguro")) {
            payerCpf.setVisibility(VISIBLE);
            payerCpfCnpj.setVisibility(GONE);
            payerTelephone.setVisibility(VISIBLE);
        }else{
            payerCpf.setVisibility(GONE);
            payerCpfCnpj.setVisibility(VISIBLE);
            payerTelephone.setVisibility(GONE);
        }
    }

    /**
     * Switches to slip mode. The literal-first equals also handles a null status, which counts as
     * not expired and shows the download link.
     */
    public void showSlipInfo(SubscriptionInfo subscription){
        bankSlipText.setVisibility(VISIBLE);
        payerFormLayout.setVisibility(GONE);

        if(!"expired".equals(subscription.status)){
            downloadBankSlip.setVisibility(VISIBLE);
        }
    }

    /**
     * Prefills only the CPF/CNPJ field, not the CPF-only field. The state is matched through
     * indexOfState, so an unknown code selects the first state.
     */
    public void setFieldsInitialValues(User.PaymentInfo payment_data){
        payerName.setText(payment_data.name);
        payerCpfCnpj.setText(payment_data.cpf_cnpj);
        if (payment_data.address != null){
            payerStreet.setText(payment_data.address.street);
            payerStreetNumber.setText(payment_data.address.number);
            payerStreetComplement.setText(payment_data.address.complement);
            payerDistrict.setText(payment_data.address.district);
            payerCep.setText(payment_data.address.zip_code);
            payerCity.setText(payment_data.address.city);
            payerStateSpinner.setSelection(indexOfState(payment_data.address.state));
        }
    }

    public void setWidgetListener(BankSlipListener listener){
        widgetListener = listener;
    }
}
