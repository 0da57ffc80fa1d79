package app.resource.ids;

import com.telraren.netondaplay.R;

/**
 * The attribute sets of the app's custom widgets (declared in res/values/attrs.xml), read with obtainStyledAttributes.
 */
public class AttrIdTable {

    /** 0 android:maxLength, 1 android:inputType, 2 android:imeOptions, 3 hint, 4 hintColor, 5 inputBackground,
     *  6 textColor, 7 labelText, 8 labelBackgroundColor, 9 labelTextColor */
    public static final int[] customInputField = R.styleable.CustomInputField;

    /** 0 heightRatio, 1 widthRatio */
    public static final int[] fixedAspectRatioFrameLayout = R.styleable.FixedAspectRatioFrameLayout;
}
