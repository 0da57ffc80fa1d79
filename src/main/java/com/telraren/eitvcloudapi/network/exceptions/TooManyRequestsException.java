package com.telraren.eitvcloudapi.network.exceptions;

import java.io.IOException;

/**
 * Failure of a request refused for too many requests (HTTP 429).
 */
public class TooManyRequestsException extends IOException {
}
