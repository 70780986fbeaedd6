package com.androidsocialnetworks.lib;

/**
 * Plain stand-in for the social sign-in library's person: no real social platform is reached.
 * Field {@code e} is the avatar URL, under the name the callers use.
 */
public class SocialPerson {
    public String id;
    public String name;
    public String e;
}
