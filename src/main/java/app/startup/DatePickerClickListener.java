package app.startup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Opens a date picker on a click and writes the picked date into the text view, in the locale's date pattern
 * ({@link AppUtils#formatDate}).
 */
public class DatePickerClickListener implements View.OnClickListener {

    private final Context context;
    private final TextView dateView;

    public DatePickerClickListener(Context context, TextView dateView) {
        this.context = context;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View view) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(context, (picker, year, month, day) -> dateView.setText(AppUtils.formatDate(day, month + 1, year)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
