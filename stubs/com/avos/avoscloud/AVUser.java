// Stand-in for the AVOS cloud SDK (not reachable here): a user kept in the in-memory store under
// class "_User", with sign-up, log-in and a process-wide current user. Callbacks run
// synchronously on the calling thread.
package com.avos.avoscloud;

public class AVUser extends AVObject {

    /**
     * Held only in this static field and lost when the process ends; the cloud SDK also keeps it
     * on the device.
     */
    private static volatile AVUser currentUser;

    private String password;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return (String) get("username");
    }

    public void setPassword(String password) {
        synchronized (LOCK) {
            this.password = password;
        }
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return (String) get("email");
    }

    public void setMobilePhoneNumber(String phone) {
        put("mobilePhoneNumber", phone);
    }

    public void signUpInBackground(SignUpCallback callback) {
        AVException e = AVOSCloud.checkReachable();
        if (e == null) {
            synchronized (LOCK) {
                if (findUser(getUsername()) != null) {
                    e = new AVException(AVException.USERNAME_TAKEN, "用户名已被占用");
                } else {
                    store();
                    currentUser = this;
                }
            }
        }
        callback.done(e);
    }

    public static void logInInBackground(String username, String password,
            LogInCallback callback) {
        AVException e = AVOSCloud.checkReachable();
        AVUser user = null;
        if (e == null) {
            synchronized (LOCK) {
                user = findUser(username);
                // Checked against the in-memory password; the cloud SDK checks it on the server.
                if (user == null || user.password == null || !user.password.equals(password)) {
                    user = null;
                    e = new AVException(AVException.LOGIN_FAILED, "用户名或密码错误");
                } else {
                    currentUser = user;
                }
            }
        }
        callback.done(user, e);
    }

    // The stored user with this name, or null. Caller holds LOCK.
    private static AVUser findUser(String username) {
        for (AVObject object : stored("_User")) {
            if (object instanceof AVUser && username != null
                    && username.equals(((AVUser) object).getUsername())) {
                return (AVUser) object;
            }
        }
        return null;
    }
}
