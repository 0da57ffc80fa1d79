/*
 * Receives ids and type to view a rental, or its id for info.
 */
package app.achievement;

public interface TvodListener {

    void onTvodView(String tvOdId, String paymentType, String tvodType);

    void onTvodInfo(String tvOdId);
}
