/*
 * Callbacks for subscribing to or opening a user group's selected plan, and for a refused
 * subscription.
 */
package app.usergroup;

import com.telraren.eitvcloudapi.model.UserGroupInfo;

public interface UserGroupActions {
    void subscribe(UserGroupInfo info, UserGroupInfo.PlanItem selectedPlan);
    void onSubscriptionRequired();
    void openPlan(UserGroupInfo info, UserGroupInfo.PlanItem selectedPlan);
}
