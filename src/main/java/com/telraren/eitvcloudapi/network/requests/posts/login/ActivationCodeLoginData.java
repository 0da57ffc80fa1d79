package com.telraren.eitvcloudapi.network.requests.posts.login;

/**
 * Body of the activation code login polling (activate_polling.json). Nothing builds it, so it has no fields.
 */
public class ActivationCodeLoginData {
}
