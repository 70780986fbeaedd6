/*
 * Holds only an id, a name and an avatar URL.
 */
package com.androidsocialnetworks.lib;

/**
 * Plain stand-in for the social sign-in library's person: no real social platform is reached.
 */
public class SocialPerson {
    public String id;
    public String name;
    public String avatarURL;
}
