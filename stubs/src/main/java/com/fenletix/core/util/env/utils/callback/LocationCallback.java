package com.fenletix.core.util.env.utils.callback;

/** Stand-in for the host framework's location answer: JSON such as {"country_code":"KR"}, or a failure. */
public interface LocationCallback {

    void onSuccess(String json);

    void onFailed(String msg);
}
