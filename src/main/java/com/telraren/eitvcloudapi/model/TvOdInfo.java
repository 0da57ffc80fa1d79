/*
 * Serializable SubscriptionInfo subtype that inherits everything and adds no members.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class TvOdInfo extends SubscriptionInfo implements Serializable {
}
