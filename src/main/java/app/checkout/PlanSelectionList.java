/*
 * Makes the radio buttons of several PlanDurationWidget rows act as one single-choice group,
 * although each button sits in its own widget. addWidget makes this list each row's checked-change
 * listener. A check clears every row, re-checks the chosen one with the current payment method and
 * reports its plan object to the PlanSelectionListener. Queries for the selection use the first
 * checked row.
 */
package app.checkout;

import android.widget.CompoundButton;

import com.telraren.eitvcloudapi.model.TVODPrice;
import com.telraren.eitvcloudapi.model.UserGroupInfo;

import java.util.LinkedList;

public class PlanSelectionList extends LinkedList<PlanDurationWidget> implements CompoundButton.OnCheckedChangeListener {
    private String paymentMethod;
    private PlanSelectionListener listener;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clearing every row also hides the previous choice's installment controls; unchecking
        // passes checked=false, so a null paymentMethod is harmless here.
        uncheckAll();

        if (isChecked) {
            PlanDurationWidget planWidget = (PlanDurationWidget)buttonView.getTag();
            // Re-checking through updateCheckedState shows this row's installments, so
            // paymentMethod must already be set if the plan has any.
            planWidget.updateCheckedState(true, paymentMethod);

            if (listener != null) {
                listener.onPlanSelected(planWidget.getPlanObject());
            }
        }
    }

    private void uncheckAll() {
        for (int i = 0; i < size(); i ++) {
            get(i).updateCheckedState(false, paymentMethod);
        }
    }

    public void addWidget(PlanDurationWidget planDurationWidget) {
        add(planDurationWidget);
        planDurationWidget.setCheckedListener(this);
    }

    /**
     * Plans match by name and TVOD prices by id, and a plan paired with a TVOD price or any other
     * object gives false.
     */
    public boolean isSamePlan(Object a, Object b) {
        if (a instanceof UserGroupInfo.PlanItem && b instanceof UserGroupInfo.PlanItem) {
            UserGroupInfo.PlanItem planA = (UserGroupInfo.PlanItem)a;
            UserGroupInfo.PlanItem planB = (UserGroupInfo.PlanItem)b;
            return planA.getName().equals(planB.getName());
        }
        if (a instanceof TVODPrice && b instanceof TVODPrice) {
            TVODPrice planA = (TVODPrice)a;
            TVODPrice planB = (TVODPrice)b;
            return planA.id.equals(planB.id);
        }

        return false;
    }

    public Object getSelectedPlanObject() {
        for (int i = 0; i < size(); i ++) {
            PlanDurationWidget planDurationWidget = get(i);
            if (planDurationWidget.isDurationChecked()) {
                return planDurationWidget.getPlanObject();
            }
        }

        return null;
    }

    public int getSelectedInstallments() {
        for (int i = 0; i < size(); i ++) {
            PlanDurationWidget planDurationWidget = get(i);
            if (planDurationWidget.isDurationChecked()) {
                return planDurationWidget.getSelectedInstallments();
            }
        }

        // With no row checked, a single installment is assumed.
        return 1;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public interface PlanSelectionListener {
        void onPlanSelected(Object o);
    }

    public void setListener(PlanSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * A null plan selects the first row, otherwise the first row whose plan matches, and none if
     * nothing matches. Checking a row added through addWidget also runs onCheckedChanged, so the
     * listener is notified.
     */
    public void selectPlan(Object planObject) {
        uncheckAll();

        if (planObject == null) {
            if (size() > 0) {
                get(0).updateCheckedState(true, paymentMethod);
            }
            return;
        }

        for (int i = 0; i < size(); i ++) {
            PlanDurationWidget planDurationWidget = get(i);
            if (isSamePlan(planObject, planDurationWidget.getPlanObject()) ) {
                planDurationWidget.updateCheckedState(true, paymentMethod);
                return;
            }
        }
    }
}
