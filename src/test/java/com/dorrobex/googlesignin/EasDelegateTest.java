/*
 * Checks that `onApplicationCreate` reads the Google client ID from the config shipped with the
 * app into the static `EasDelegate.clientID`, which the sign-in modules use.
 */
package com.dorrobex.googlesignin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasDelegateTest {

    @Test
    public void clientIdIsReadFromTheShippedConfigAtAppStart() {
        Application app = RuntimeEnvironment.getApplication();
        new EasDelegate().onApplicationCreate(app, AppInfo.load(app));
        assertEquals("000000000000-placeholder.apps.googleusercontent.com", EasDelegate.clientID);
    }
}
