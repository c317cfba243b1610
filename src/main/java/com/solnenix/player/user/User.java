/*
 * Public mutable fields, null until assigned; PayOrder fills them in place on the shared instance.
 */
package com.solnenix.player.user;

/** The signed-in player's server credentials, left here by PayOrder for GaPlay. */
public class User {
    public String uid;
    public String code;
    public String token;
    public String ts;
}
