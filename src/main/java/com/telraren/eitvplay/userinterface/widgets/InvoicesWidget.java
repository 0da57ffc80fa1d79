/*
 * A themed list of a subscription's invoices. populateInvoices clears the container and adds one
 * row per invoice built by createInvoiceView. Each row shows the date, the amount converted from
 * cents, and a colored status label. A pending invoice paid by "boleto" gets a download action
 * that calls the bank-slip listener, while one paid by "pix" hides the widget's whole main layout.
 * Rows whose invoice has errors become clickable and pass the joined error text to the error
 * listener. Both listeners are read at click time, so they may be set before or after population.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.Invoice;
import com.telraren.eitvcloudapi.model.InvoiceError;
import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import java.util.List;
import java.util.Locale;

public class InvoicesWidget extends LinearLayout {
    private BankSlipFormWidget.BankSlipListener bankSlipListener;
    private InvoiceErrorListener widgetListener;

    private LinearLayout mainLayout;
    private AppCompatTextView titleLabel;

    private LinearLayout invoicesLayout;

    private AppCompatTextView dateLabel;
    private AppCompatTextView valueLabel;
    private AppCompatTextView statusLabel;

    /**
     * Captured once at construction from the application; the instance parameters of applyTheme
     * and populateInvoices do not replace it for row styling.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();

    public InvoicesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.invoices_widget_layout, this);

        mainLayout    = (LinearLayout) findViewById(R.id.invoice_main_layout);
        titleLabel = (AppCompatTextView) findViewById(R.id.invoices_title);

        dateLabel = (AppCompatTextView) findViewById(R.id.invoice_date_label);
        valueLabel  = (AppCompatTextView) findViewById(R.id.invoice_value_label);
        statusLabel = (AppCompatTextView) findViewById(R.id.invoice_status_label);

        invoicesLayout = (LinearLayout) findViewById(R.id.invoices_layout);
    }

    // MARK: Private functions

    @SuppressLint("InflateParams")
    private View createInvoiceView(String currencySymbol, Invoice invoice, SubscriptionInfo subscriptionInfo) {
        // Inflated with no parent, which is why the lint warning is suppressed; the row gets its
        // layout params when added to the container.
        View result = LayoutInflater.from(getContext()).inflate(
                R.layout.invoices_list_item, null
        );

        AppCompatTextView dateLabel   = (AppCompatTextView) result.findViewById(R.id.item_date);
        TextView valueLabel    = (AppCompatTextView) result.findViewById(R.id.item_value);
        AppCompatTextView statusLabel = (AppCompatTextView) result.findViewById(R.id.item_situation);
        AppCompatTextView downloadBankSlipLabel = (AppCompatTextView) result.findViewById(R.id.item_download_bank_slip);

        // button click listener
        downloadBankSlipLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // call listener
                if (bankSlipListener != null) {
                    bankSlipListener.onDownloadRequested();
                }
            }
        });

        if (instance != null && ViewStyler.hasCustomColors()) {
            int bodyFontColor = Color.parseColor(EitvApplication.instanceInfo.color_body_font);

            dateLabel.setTextColor(bodyFontColor);
            valueLabel.setTextColor(bodyFontColor);
            statusLabel.setTextColor(bodyFontColor);
            downloadBankSlipLabel.setTextColor(bodyFontColor);
        }


        // The amount is stored in cents: 12345 becomes 123.45, shown as "$ 123.45" for the symbol
        // "$", or "$ 123,45" where the default locale uses a comma.
        double value = invoice.value / 100.0;
        String formattedValue = String.format(Locale.getDefault(), "%s %.2f", currencySymbol, value);

        // date
        String[] dateDay = invoice.date.split("-");
        int year  = Integer.parseInt(dateDay[0]);
        int month = Integer.parseInt(dateDay[1]);
        int day = Integer.parseInt(dateDay[2]);

        dateLabel.setText(AppUtils.formatDate(day, month, year));

        // value
        valueLabel.setText(formattedValue);

        // status
        String status = invoice.status;

        // Switching on a null status throws NullPointerException; an unlisted status leaves the
        // label as inflated from the layout.
        switch (status) {
            case "paid": {
                statusLabel.setText(getContext().getString(R.string.subscription_status_paid));
                statusLabel.setBackgroundColor(getContext().getResources().getColor(R.color.status_paid_color));
                break;
            }

            case "expired": {
                statusLabel.setText(getContext().getString(R.string.subscription_status_expired));
                statusLabel.setBackgroundColor(getContext().getResources().getColor(R.color.status_expired_color));
                break;
            }

            case "pending": {

                // ver se o payemn method é boleto, e se for mostrar o botão para efetuar o download
                if (subscriptionInfo.payment_method.equals("boleto") ) {
                    downloadBankSlipLabel.setText(R.string.download_slip);
                    ViewStyler.styleButton(downloadBankSlipLabel, instance);
                    downloadBankSlipLabel.setVisibility(View.VISIBLE);
                }
                if(subscriptionInfo.payment_method.equals("pix")){
                    // This hides the widget's main layout, not just this row.
                    mainLayout.setVisibility(GONE);
                }
                statusLabel.setText(getContext().getString(R.string.subscription_status_pending));
                statusLabel.setBackgroundColor(getContext().getResources().getColor(R.color.status_pending_color));
                break;
            }
        }

        // The invoice is stored as the row's tag so the click handler can read it back; the
        // message prefixes each error with a newline, so for two errors it reads "\nA\nB".
        if (invoice.errors != null && invoice.errors.size() > 0) {
            result.setTag(invoice);

            result.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Invoice invoice = (Invoice) view.getTag();
                    StringBuilder stringBuilder = new StringBuilder();

                    for (InvoiceError error : invoice.errors) {
                        stringBuilder.append("\n").append(error.toString());
                    }

                    // call listener
                    if (widgetListener != null) {
                        widgetListener.onErrorsRequested(stringBuilder.toString());
                    }
                }
            });
        }

        return result;
    }

    // MARK: Public functions

    public void applyTheme(Instance instance) {
        // Styles the header views only; row text colors are set when each row is created.
        ViewStyler.styleLayout(mainLayout, instance);
        ViewStyler.styleText(titleLabel, instance);

        ViewStyler.styleText(dateLabel, instance);
        ViewStyler.styleText(valueLabel, instance);
        ViewStyler.styleText(statusLabel, instance);
    }

    public void populateInvoices(Instance instance, SubscriptionInfo subscriptionInfo, String currencySymbol) {
        // Clearing first makes repeated calls replace the rows instead of appending; a null or
        // empty invoice list leaves the container empty, while subscriptionInfo itself must not be
        // null.
        invoicesLayout.removeAllViews();

        if (subscriptionInfo.invoices != null && subscriptionInfo.invoices.size() > 0) {
            for (Invoice invoice : subscriptionInfo.invoices) {
                invoicesLayout.addView(createInvoiceView(currencySymbol, invoice, subscriptionInfo));
            }
        }
    }

    // MARK: Setter functions

    public void setBankSlipWidgetListener(BankSlipFormWidget.BankSlipListener listener) {
        bankSlipListener = listener;
    }

    public void setWidgetListener(InvoiceErrorListener listener) {
        widgetListener = listener;
    }

    // MARK: Inner type definitions

    public interface InvoiceErrorListener {
        void onErrorsRequested(String text);
    }
}
