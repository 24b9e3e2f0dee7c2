package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's callback manager. Login is the host's part: it answers the
 * login button's request with the account as the extras "id", "name", "email" and "picture", a
 * cancel, or an "error" extra; this hands that on to the registered callback.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginButton.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else {
            JSONObject user = new JSONObject();
            try {
                for (String key : new String[]{"id", "name", "email"}) {
                    if (data.hasExtra(key)) {
                        user.put(key, data.getStringExtra(key));
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
            AccessToken token = new AccessToken(user);
            AccessToken.setCurrent(token);
            String picture = data.getStringExtra("picture");
            Profile.setCurrent(picture == null ? null : new Profile(picture));
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
