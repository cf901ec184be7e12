// Stand-in for the Facebook SDK's Profile. No account is signed in on the device until a test's
// or a run's own call sets one with setCurrentProfile; without one a sign-in is cancelled. The
// account may carry an age, which the Graph /me stand-in answers as age_range.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;
    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;
    private final int age;

    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        this(id, firstName, middleName, lastName, name, linkUri, 0);
    }

    /** An account with its owner's age in years (0: the account shares no age). */
    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri, int age) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
        this.age = age;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    int getAge() {
        return age;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.example/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
