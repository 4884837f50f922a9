/*
 * Plain data holder filled from the user-detail answer. The snake_case field names match the JSON
 * keys, so a JSON mapper can fill them by name.
 */
package com.synofen.overseasdk.model;

/**
 * One entry of "accesses" in /sdk/v3/user/detail: a bound login type and its account's name and
 * email.
 */
public class BindDetailModel {

    private String login_type;
    private String name;
    private String email;

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
