package com.telraren.eitvcloudapi.network.responses;

/**
 * Result of a subscription reactivation.
 */
public class ReactivateSubscriptionResponse extends DefaultStatusResponse {
}
