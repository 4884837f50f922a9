package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken. It also carries the name and email of its user,
 * which the Graph API stand-in (GraphRequest) answers with.
 */
public class AccessToken {
    private final String token;
    private final String userId;
    final String name;
    final String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
