package com.telraren.eitvcloudapi.network.responses;

/**
 * Result of a subscription cancellation.
 */
public class DeleteSusbscriptionResponse extends DefaultStatusResponse {
}
