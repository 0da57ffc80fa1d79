package com.telraren.eitvcloudapi.network.responses;

/**
 * Result of a plain POST (logout, channel subscription, notification receipt, chat message).
 * Callers only test its type.
 */
public class DefaultPostResponse {
}
