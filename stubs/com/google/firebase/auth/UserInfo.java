// Stand-in for com.google.firebase.auth.UserInfo (Firebase Authentication, not served): what auth/internal's users
// and provider infos answer.
package com.google.firebase.auth;

public interface UserInfo {

    String getProviderId();
}
