/*
 * Checks that JsonObjectModule reads a bean and a list of beans stored under keys of a fastjson
 * object. A key that is absent gives null for an object and an empty list, not null, for a list.
 */
package com.qc.singing.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qc.singing.TestApplication;
import com.qc.singing.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class JsonObjectModuleTest {

    @Test
    public void readsObjectsAndListsUnderKeys() {
        JSONObject resp = JSON.parseObject("{\"user\":{\"id\":\"u1\",\"price\":9.5,\"isSinger\":true},"
                + "\"users\":[{\"id\":\"a\"},{\"id\":\"b\"}]}");
        // The user object's string, decimal and boolean fields all land in the bean, so 9.5 stays
        // a double and true a boolean.
        UserBean user = JsonObjectModule.parseObject(resp, "user", UserBean.class);
        assertEquals("u1", user.id);
        assertEquals(9.5, user.price, 0);
        assertTrue(user.isSinger);
        List<UserBean> users = JsonObjectModule.parseList(resp, "users", UserBean.class);
        assertEquals("b", users.get(1).id);
        // A missing key is not an error: the object read returns null instead of throwing.
        assertNull(JsonObjectModule.parseObject(resp, "missing", UserBean.class));
        assertTrue(JsonObjectModule.parseList(resp, "missing", UserBean.class).isEmpty());
    }
}
