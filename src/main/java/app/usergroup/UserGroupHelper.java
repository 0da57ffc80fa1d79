package app.usergroup;

public final class UserGroupHelper {

    public static void notifyListener(UserGroupActions listener) {
    }
}
