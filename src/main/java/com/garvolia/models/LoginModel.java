/*
 * Deserialized account fields of a login reply; only status has a getter, and the other fields are
 * kept but not exposed.
 */
package com.garvolia.models;

import java.io.Serializable;

/**
 * The Xtream account of a login reply ("user_info").
 */
public class LoginModel implements Serializable {

    private String username;
    private String password;
    private String status;
    private String exp_date;
    private String is_trial;
    private String active_cons;
    private String max_connections;

    public String getStatus() {
        return status;
    }
}
