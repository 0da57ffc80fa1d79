/*
 * Call order for one attempt: reset with setFieldsEmptyErrorsFalse, set the session and card
 * values the script reads, then let the script run. Each result the script writes sends one
 * Observer notification on the main thread, where the observer reads the getters the script cannot
 * see: the error flag, the sender hash and the card token. Card number, expiry, CVV and first
 * digits are never reset here, so they keep their last values until they are set again.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.Observable;
import java.util.Observer;

/**
 * State shared with the PagSeguro script of the payment WebView (exposed to it as "AccessPagseguroAPI").
 * The app fills the session and the card; the script answers the sender hash, the card brand and token,
 * or an error, and each answer notifies the observer on the main thread.
 */
public class PagseguroFields extends Observable {

    private boolean card;
    private String session_id;
    private boolean pagseguro_error;
    private String sender_hash;
    private String card_brand;
    private String card_token;
    private String card_number;
    private String expirationMonth;
    private String expirationYear;
    private String cvv;
    private String first_6_digits;

    /**
     * Registers the observer at creation, so results are delivered from the script's first
     * callback onward.
     */
    public PagseguroFields(Observer observer) {
        addObserver(observer);
    }

    /** Clears the script's answers and the error before a new payment attempt. */
    public void setFieldsEmptyErrorsFalse() {
        // Uses empty strings rather than null, so an observer can test a result with isEmpty(); no
        // notification is sent for this reset.
        sender_hash = "";
        card_brand = "";
        card_token = "";
        pagseguro_error = false;
    }

    /**
     * Script calls arrive on a WebView background thread, and posting to the main looper lets the
     * observer update views. setChanged must come before notifyObservers, or Observable sends
     * nothing.
     */
    private void answered() {
        new Handler(Looper.getMainLooper()).post(() -> {
            setChanged();
            notifyObservers();
        });
    }

    @JavascriptInterface
    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    @JavascriptInterface
    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public boolean isPagseguro_error() {
        return pagseguro_error;
    }

    /**
     * Called by the script. It notifies even when the flag is set to false, so the observer must
     * read the value, not just react to the call.
     */
    @JavascriptInterface
    public void setPagseguro_error(boolean pagseguro_error) {
        this.pagseguro_error = pagseguro_error;
        answered();
    }

    public String getSender_hash() {
        return sender_hash;
    }

    @JavascriptInterface
    public void setSender_hash(String sender_hash) {
        this.sender_hash = sender_hash;
        answered();
    }

    @JavascriptInterface
    public String getCard_brand() {
        return card_brand;
    }

    @JavascriptInterface
    public void setCard_brand(String card_brand) {
        this.card_brand = card_brand;
        answered();
    }

    public String getCard_token() {
        return card_token;
    }

    @JavascriptInterface
    public void setCard_token(String card_token) {
        this.card_token = card_token;
        answered();
    }

    @JavascriptInterface
    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    @JavascriptInterface
    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    @JavascriptInterface
    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    @JavascriptInterface
    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @JavascriptInterface
    public String getFirst_6_digits() {
        return first_6_digits;
    }

    public void setFirst_6_digits(String first_6_digits) {
        this.first_6_digits = first_6_digits;
    }
}
