/*
 * Receives a plan's user group id to view it or show info.
 */
package app.achievement;

public interface SubscriptionListener {

    void onPlanView(String groupId);

    void onPlanInfo(String groupId);
}
