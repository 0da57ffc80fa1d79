package com.telraren.eitvcloudapi.network.responses;

/**
 * Result of rating a comment. Callers only test its type.
 */
public class RatingCommentResponse {
}
