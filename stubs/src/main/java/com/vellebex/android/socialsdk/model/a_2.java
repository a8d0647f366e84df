// Stand-in for the social SDK's signed-in user (nickname, avatar); the stand-in never signs in.
package com.vellebex.android.socialsdk.model;

public class a_2 {
    public String a() {
        return null;
    }

    public String b() {
        return null;
    }
}
