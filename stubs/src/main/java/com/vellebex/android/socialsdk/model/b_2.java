// Stand-in for the social SDK's sign-in result (token and user); the stand-in never signs in.
package com.vellebex.android.socialsdk.model;

public class b_2 {
    public int a() {
        return 0;
    }

    public String b() {
        return null;
    }

    public a_2 f() {
        return null;
    }

    public String h() {
        return null;
    }
}
