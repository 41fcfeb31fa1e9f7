package build.leash.example;

import build.leash.integration.PuppeteerClient;
import build.leash.sdk.LeashIntegrations;

import java.util.List;
import java.util.Map;

/**
 * Navigates to the URL given on the command line, reads the page's title and takes a screenshot.
 */
public class PuppeteerExample {
    public static void main(String[] args) throws Exception {
        LeashIntegrations leash = new LeashIntegrations(Map.of("puppeteer",
                List.of("node", "stubs/node_modules/@modelcontextprotocol/server-puppeteer/dist/index.js")));
        PuppeteerClient client = new PuppeteerClient(leash);
        System.out.println(client.puppeteerNavigate(new PuppeteerClient.PuppeteerNavigateParams().url(args[0])));
        System.out.println(client.puppeteerEvaluate(new PuppeteerClient.PuppeteerEvaluateParams().script("document.title")));
        System.out.println(client.puppeteerScreenshot(new PuppeteerClient.PuppeteerScreenshotParams().name("page")));
        // The SDK's stdio threads keep the JVM alive: exit to stop the server and its browser.
        System.exit(0);
    }
}
