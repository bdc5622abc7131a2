/*
 * Carries one User from a parsed response and hands it back through getUser.
 */
package com.dalsanex.mpmservices.webservice.bean;

public class UserResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
