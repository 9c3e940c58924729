package json;

import static org.junit.Assert.assertEquals;

import org.britedor.mspa.console.utils.json.AccountOptionDetails;
import org.britedor.mspa.console.utils.json.SsoLoginTokenStatusResponse;
import org.junit.Test;

public class JsonParserTest {

    @Test
    public void ssoStatusWithAccountOptionsAndUnknownKeys() throws Exception {
        SsoLoginTokenStatusResponse r = new JsonParser().fromJson("{\"status\":\"done\",\"retcode\":\"0x1\","
                + "\"check_interval_seconds\":3,\"server_time\":1700000000,"
                + "\"customerror\":{\"errortype\":\"1\",\"errormsg\":\"\",\"extra\":true},"
                + "\"loginAccountOptions\":[{\"loginAccountOption\":{\"label\":\"Acme\",\"email\":\"ann@example.com\","
                + "\"loginToken\":\"t1\",\"region\":\"eu\",\"regionFriendlyName\":\"Europe\",\"userType\":1,\"plan\":\"pro\"}},"
                + "{\"loginAccountOption\":{\"label\":\"Other\",\"region\":\"us\"}}]}",
                SsoLoginTokenStatusResponse.class);

        assertEquals("done", r.status);
        assertEquals(1, r.retcode);
        assertEquals(3, r.checkIntervalSeconds);
        assertEquals("1", r.customError.errorType);
        assertEquals(1700000000, r.additionalProperties.get("server_time"));
        assertEquals(2, r.loginAccountOptions.size());
        AccountOptionDetails first = r.loginAccountOptions.get(0).loginAccountOption;
        assertEquals("t1", first.loginToken);
        assertEquals("Europe", first.regionFriendlyName);
        assertEquals("pro", first.additionalProperties.get("plan"));
    }
}
