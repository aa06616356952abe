/*
 * Runs e's light-app bind against a StubServer. That server answers /bind with new ids, or with
 * error 30602 when the api key is empty. The test then checks the listener's JSON and the bind
 * state kept in the pushservice_lightapp preferences.
 */
package com.baidu.android.pushservice.e;

import static org.junit.Assert.*;

import android.content.Context;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LightAppBindTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private int code;
    private JSONObject result;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Binds, keeps what the listener got, and tells whether the bind state is kept.
    private boolean bind(String apiKey, int bindType) throws Exception {
        // A one-slot array lets the lambda hand back the reply. Reading it right after e.a returns
        // requires the listener to have run already.
        String[] content = new String[1];
        new e(context).a((errorCode, reply) -> {
            code = errorCode;
            content[0] = reply;
        }, apiKey, bindType, "/lightapp", true);
        result = new JSONObject(content[0]);
        // A key never stored also reads as false, so false here means either nothing was kept or
        // the key was kept as unbound.
        return context.getSharedPreferences("pushservice_lightapp", 0).getBoolean(apiKey, false);
    }

    @Test
    public void bindGivesThePushTokenAndSendsItOn() throws Exception {
        assertTrue(bind("app-key", 0));
        assertEquals("bind_light", result.getString("type"));
        assertEquals(0, result.getInt("error"));
        assertEquals("app-key", result.getString("api_key"));
        // postToken posts apikey, then push_token, to the /lightapp path given above. StubServer
        // records the path, a space and the decoded form, in that order.
        assertNotNull(server.await("/lightapp apikey=app-key&push_token=" + result.getString("pushToken")));
    }

    @Test
    public void errorReplyAndBindType5KeepNoBindState() throws Exception {
        // The empty key draws StubServer's error reply, and the code reaches the listener both as
        // its argument and in the JSON.
        assertFalse(bind("", 0));
        assertEquals(30602, code);
        assertEquals(30602, result.getInt("error"));
        assertEquals("", result.getString("api_key"));
        assertEquals("no api key", result.getString("error_msg"));
        assertFalse(bind("light-key", 5));
        assertEquals("bind_light", result.getString("type"));
    }
}
