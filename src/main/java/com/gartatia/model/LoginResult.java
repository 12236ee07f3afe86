/*
 * Single-field result carrying a token string.
 */
package com.gartatia.model;

public class LoginResult {

    public String token;
}
