/*
 * A minimal game-side sample. It registers a callback that prints every result and then starts
 * init. It calls user login from inside the callback when action 18 arrives, so login never starts
 * before that result.
 */
package com.fenletix.unity.example;

import android.app.Activity;
import android.os.Bundle;

import com.fenletix.unity.GSCallback;
import com.fenletix.unity.GSCore;

/**
 * The game's part only, as the Unity game does it: set the callback, init, then log in once the
 * SDK has answered init. Every result the game receives is printed.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is set before init() so that any result init produces has a receiver.
        GSCore.getInstance().setCallback(new GSCallback() {
            @Override
            public void onResult(int action, String tag, Object data) {
                System.out.println("game callback: " + action + " " + tag + " " + data);
                if (action == 18) {
                    // Login is called from within the callback rather than straight after init(),
                    // with an empty JSON object as its parameter.
                    GSCore.getInstance().call("user", "login", "{}");
                }
            }
        });
        GSCore.getInstance().init();
    }
}
