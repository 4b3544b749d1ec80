/*
 * Reply carrying a numeric code, a message, a token and a nested profile of user and company
 * fields.
 */
package com.example.king.kbwind.mode;

public class User {

    public int code;
    public String message;
    public UserInfo user;
    public String token;

    public class UserInfo {
        public String userId;
        public String userName;
        public String mobile;
        public String signName;
        public String enpName;
        public String enpAddress;
    }
}
