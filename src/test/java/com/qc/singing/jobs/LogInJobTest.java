package com.qc.singing.jobs;

import com.qc.singing.JobTestBase;
import com.qc.singing.MainApplication;
import com.qc.singing.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LogInJobTest extends JobTestBase {

    @Test
    public void logsInAndOpensTheMainScreen() {
        String phone = newPhone();
        newUser(phone, "secret1", "Alice", "1");
        MainActivity main = logIn(phone, "secret1");
        assertNotNull(main);
        assertEquals("Alice", MainApplication.getInstance().getUserBean().nickname);
    }
}
