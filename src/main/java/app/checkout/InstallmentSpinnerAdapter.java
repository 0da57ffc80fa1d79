/*
 * Array adapter for installment options that recolours its rows when the app has custom colours.
 * Dropdown rows take the body background and font colours. The closed spinner shows the font
 * colour on a transparent background inside a rounded border. Without custom colours, both views
 * come unchanged from ArrayAdapter.
 */
package app.checkout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.ViewStyler;

import java.util.List;

public class InstallmentSpinnerAdapter extends ArrayAdapter<String> {
    private Instance instance;

    public InstallmentSpinnerAdapter(Context context, int textViewResourceId, List<String> objects, Instance instance) {
        super(context, textViewResourceId, objects);
        this.instance = instance;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The instance field only turns styling on. The colours are read from
        // EitvApplication.instanceInfo, and Color.parseColor throws IllegalArgumentException for a
        // colour string it cannot parse.
        if (instance == null || !ViewStyler.hasCustomColors()) {
            return super.getDropDownView(position, convertView, parent);
        }

        // The cast requires the row layout given as textViewResourceId to have an
        // AppCompatTextView at its root.
        AppCompatTextView view = (AppCompatTextView)super.getDropDownView(position, convertView, parent);

        int background = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
        int font = Color.parseColor(EitvApplication.instanceInfo.color_body_font);

        view.setBackgroundColor(background);
        view.setTextColor(font);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (instance == null || !ViewStyler.hasCustomColors()) {
            return super.getView(position, convertView, parent);
        }

        AppCompatTextView view = (AppCompatTextView)super.getView(position, convertView, parent);

        int font = Color.parseColor(EitvApplication.instanceInfo.color_body_font);

        view.setBackgroundColor(this.getContext().getResources().getColor(R.color.colorTransparent));
        view.setTextColor(font);

        GradientDrawable border = (GradientDrawable)view.getResources().getDrawable(R.drawable.round_frame_spinner_background);
        border.setStroke(2, ViewStyler.adjustAlpha(font, 0.8F));
        view.setBackground(border);
        return (view);
    }
}
