/*
 * Runs PuppeteerClient against a real Puppeteer MCP server started through LeashIntegrations, with
 * one test per tool plus checks on error delivery, launch options and parameter maps. Every test
 * shares the static client, so one server and browser page serve them all, whatever order JUnit
 * uses. Each test therefore loads its own data: URL page with open first, then reads page state
 * back as text through eval.
 */
package build.leash.integration;

import build.leash.integration.PuppeteerClient.*;
import build.leash.sdk.LeashError;
import build.leash.sdk.LeashIntegrations;
import io.modelcontextprotocol.spec.McpSchema.ImageContent;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class PuppeteerClientTest {
    static final PuppeteerClient client = new PuppeteerClient(new LeashIntegrations(Map.of("puppeteer",
            List.of("node", "stubs/node_modules/@modelcontextprotocol/server-puppeteer/dist/index.js"))));

    /**
     * Inlines the markup in a data: URL, so no web server is needed; the HTML is passed unescaped.
     */
    static void open(String html) throws LeashError {
        client.puppeteerNavigate(new PuppeteerNavigateParams().url("data:text/html," + html));
    }

    /**
     * Returns the content list's string form, where string results appear quoted, so callers match
     * values such as "Loaded" with their quotes.
     */
    static String eval(String script) throws LeashError {
        return client.puppeteerEvaluate(new PuppeteerEvaluateParams().script(script)).toString();
    }

    @Test
    void navigate() throws LeashError {
        open("<title>Loaded</title>");
        assertTrue(eval("document.title").contains("\"Loaded\""));
    }

    @Test
    void screenshot() throws LeashError {
        open("<p>shot</p>");
        List<?> image = (List<?>) client.puppeteerScreenshot(new PuppeteerScreenshotParams().name("a"));
        assertTrue(image.stream().anyMatch(c -> c instanceof ImageContent));
        // With encoded set, the image comes back as text holding a base64 PNG data URL instead of
        // an ImageContent.
        Object encoded = client.puppeteerScreenshot(new PuppeteerScreenshotParams().name("b").encoded(true));
        assertTrue(encoded.toString().contains("data:image/png;base64,"));
    }

    @Test
    void click() throws LeashError {
        open("<button id=b onclick=\"document.title='clicked'\">b</button>");
        client.puppeteerClick(new PuppeteerClickParams().selector("#b"));
        assertTrue(eval("document.title").contains("\"clicked\""));
    }

    @Test
    void fill() throws LeashError {
        open("<input id=i>");
        client.puppeteerFill(new PuppeteerFillParams().selector("#i").value("filled"));
        assertTrue(eval("document.querySelector('#i').value").contains("\"filled\""));
    }

    @Test
    void select() throws LeashError {
        open("<select id=s><option>a</option><option>b</option></select>");
        client.puppeteerSelect(new PuppeteerSelectParams().selector("#s").value("b"));
        assertTrue(eval("document.querySelector('#s').value").contains("\"b\""));
    }

    @Test
    void hover() throws LeashError {
        open("<div id=h onmouseover=\"document.title='hovered'\">h</div>");
        client.puppeteerHover(new PuppeteerHoverParams().selector("#h"));
        assertTrue(eval("document.title").contains("\"hovered\""));
    }

    @Test
    void evaluate() throws LeashError {
        open("<p>calc</p>");
        assertTrue(eval("6 * 7").contains("42"));
    }

    @Test
    void toolErrorReachesCaller() throws LeashError {
        open("<p>none</p>");
        // No element matches, so the server reports a tool error, which LeashIntegrations.call
        // turns into LeashError.
        assertThrows(LeashError.class, () -> client.puppeteerClick(new PuppeteerClickParams().selector("#missing")));
    }

    @Test
    void launchOptionsReachServiceUnderWireNames() throws LeashError {
        Map<String, Object> options = Map.of("args", List.of("--no-sandbox"));
        // Without allowdangerous the server refuses these launch options; the next call's success
        // shows both fields reach it under the names it reads.
        assertThrows(LeashError.class, () -> client.puppeteerNavigate(
                new PuppeteerNavigateParams().url("data:text/html,x").launchoptions(options)));
        client.puppeteerNavigate(new PuppeteerNavigateParams()
                .url("data:text/html,<title>Allowed</title>").launchoptions(options).allowdangerous(true));
        assertTrue(eval("document.title").contains("\"Allowed\""));
    }

    @Test
    void parameterMapsKeepTheirKeyRules() {
        // Unset url, selector and value stay as null entries, while screenshot's unset fields are
        // left out; width 0.0 is kept, so zero is not treated as unset.
        assertEquals(Collections.singletonMap("url", null), new PuppeteerNavigateParams().toMap());
        assertEquals(Map.of("name", "s", "width", 0.0), new PuppeteerScreenshotParams().name("s").width(0.0).toMap());
        Map<String, Object> fill = new PuppeteerFillParams().toMap();
        assertEquals(Set.of("selector", "value"), fill.keySet());
        assertTrue(fill.values().stream().allMatch(Objects::isNull));
    }
}
