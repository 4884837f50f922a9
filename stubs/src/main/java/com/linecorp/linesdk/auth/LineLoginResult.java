package com.linecorp.linesdk.auth;

import android.net.Uri;

import com.linecorp.linesdk.LineApiResponseCode;

/**
 * Stand-in for the LINE SDK's LineLoginResult, with the result's parts (in the SDK they are
 * classes of com.linecorp.linesdk) nested. A result without a profile is a cancelled login.
 */
public class LineLoginResult {
    private final LineProfile profile;
    private final String accessToken;

    LineLoginResult(LineProfile profile, String accessToken) {
        this.profile = profile;
        this.accessToken = accessToken;
    }

    public LineApiResponseCode getResponseCode() {
        // Only SUCCESS or CANCEL here; the LINE SDK also reports server, network and other errors.
        return profile == null ? LineApiResponseCode.CANCEL : LineApiResponseCode.SUCCESS;
    }

    /** Never null; empty on success. */
    public LineApiError getErrorData() {
        return new LineApiError(profile == null ? "login cancelled" : "");
    }

    public LineCredential getLineCredential() {
        return profile == null ? null : new LineCredential(new LineAccessToken(accessToken));
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public static class LineApiError {
        private final String message;

        LineApiError(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "LineApiError{message='" + message + "'}";
        }
    }

    public static class LineCredential {
        private final LineAccessToken accessToken;

        LineCredential(LineAccessToken accessToken) {
            this.accessToken = accessToken;
        }

        public LineAccessToken getAccessToken() {
            return accessToken;
        }
    }

    public static class LineAccessToken {
        private final String tokenString;

        LineAccessToken(String tokenString) {
            this.tokenString = tokenString;
        }

        public String getTokenString() {
            return tokenString;
        }
    }

    /** A profile with no status message or picture. */
    public static class LineProfile {
        private final String userId;
        private final String displayName;

        LineProfile(String userId, String displayName) {
            this.userId = userId;
            this.displayName = displayName;
        }

        public String getUserId() {
            return userId;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Both this and getPictureUrl give null here; the LINE SDK returns the user's own when
         * set.
         */
        public String getStatusMessage() {
            return null;
        }

        public Uri getPictureUrl() {
            return null;
        }
    }
}
