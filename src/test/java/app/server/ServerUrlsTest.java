package app.server;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import config.ServerConfig;

public class ServerUrlsTest {

    @After
    public void clearServer() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
    }

    @Test
    public void eachRegionHasItsLoginAndConsoleUrlOnTheConfiguredServer() {
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:8080/{region}/");
        assertEquals("http://127.0.0.1:8080/eu/login.php", ServerUrls.getLoginUrl("eu"));
        assertEquals("http://127.0.0.1:8080/us/console.php", ServerUrls.getUrl("us"));
        assertEquals("http://127.0.0.1:9000/us/", ServerConfig.getBaseUrl("us", 9000));
    }

    @Test
    public void withoutSettingEachRegionHasItsOwnHost() {
        assertEquals("https://eu.console.example/console.php", ServerUrls.getUrl("eu"));
    }

    @Test
    public void stageRewriteMarksTheRegionAndLeavesOtherHostsAlone() {
        assertEquals("https://stage-eu.console.example/login.php", ServerConfig.toStageUrl(ServerUrls.getLoginUrl("eu")));
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:8080/{region}/");
        assertEquals("http://127.0.0.1:8080/stage-us/console.php", ServerConfig.toStageUrl(ServerUrls.getUrl("us")));
        assertEquals("https://login.console.example/v2/console/getSsoLoginUrl", ServerConfig.toStageUrl("https://login.console.example/v2/console/getSsoLoginUrl"));
    }
}
