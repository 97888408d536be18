/*
 * Pairs the user details and the server details from a login; the values are only stored and
 * handed back.
 */
package com.garvolia.models;

public class LoginResponse
{
    private LoginModel user_info;
    private ServerModel server_info;

    @Override
    public String toString() {
        return "LoginResponse{" +
                "user_info=" + user_info +
                "'server_info=" + server_info +
                '}';
    }

    public LoginModel getUser_info() {
        return user_info;
    }

    public void setUser_info(LoginModel user_info) {
        this.user_info = user_info;
    }

    /**
     * Reads and writes the server_info field despite the ServerModel name.
     */
    public ServerModel getServerModel() {
        return server_info;
    }

    public void setServerModel(ServerModel serverModel) {
        this.server_info = serverModel;
    }

}
