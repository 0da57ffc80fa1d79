package com.telraren.eitvcloudapi.network.responses;

/**
 * Result of rating a media or a program. Callers only test its type.
 */
public class RatingContentResponse {
}
