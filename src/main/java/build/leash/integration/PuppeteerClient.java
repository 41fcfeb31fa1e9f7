/*
 * Sends browser-automation requests through a LeashIntegrations instance, always under the
 * integration name "puppeteer". Each nested params class is a fluent builder: its setters store
 * one value and return the same instance so calls can chain, and its package-private toMap turns
 * the fields into the argument map. Each client method calls toMap on its params and hands the
 * result, with a fixed tool name, to leash.call. It returns whatever object that call yields and
 * lets LeashError propagate. The only state the client holds is the leash reference.
 */
package build.leash.integration;

import build.leash.sdk.LeashError;
import build.leash.sdk.LeashIntegrations;

import java.util.HashMap;
import java.util.Map;

/**
 * Puppeteer API client
 */
public class PuppeteerClient {
    /**
     * Puppeteer navigate parameters
     */
    public static class PuppeteerNavigateParams {
        /**
         * toMap always writes url, even when it was never set, which leaves a null value in the
         * map; launchoptions and allowdangerous are written only when non-null.
         */
        private String url;
        private Map<String, Object> launchoptions;
        private Boolean allowdangerous;
        
        /**
         * Each setter returns this, so calls chain, e.g. new
         * PuppeteerNavigateParams().url(u).allowdangerous(true); calling the same setter again
         * overwrites the earlier value.
         */
        public PuppeteerNavigateParams url(String url) {
            this.url = url;
            return this;
        }
        
        public PuppeteerNavigateParams launchoptions(Map<String, Object> launchoptions) {
            this.launchoptions = launchoptions;
            return this;
        }
        
        public PuppeteerNavigateParams allowdangerous(Boolean allowdangerous) {
            this.allowdangerous = allowdangerous;
            return this;
        }
        
        /**
         * Builds a new HashMap on every call and renames the lowercase fields to the keys
         * "launchOptions" and "allowDangerous". The launch options map is put in by reference, not
         * copied.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("url", this.url);
            if (this.launchoptions != null) {
                map.put("launchOptions", this.launchoptions);
            }
            if (this.allowdangerous != null) {
                map.put("allowDangerous", this.allowdangerous);
            }
            return map;
        }
    }

    /**
     * Puppeteer screenshot parameters
     */
    public static class PuppeteerScreenshotParams {
        /**
         * name is the one key toMap always writes; selector, width, height and encoded are
         * optional.
         */
        private String name;
        private String selector;
        private Double width;
        private Double height;
        private Boolean encoded;
        
        public PuppeteerScreenshotParams name(String name) {
            this.name = name;
            return this;
        }
        
        public PuppeteerScreenshotParams selector(String selector) {
            this.selector = selector;
            return this;
        }
        
        public PuppeteerScreenshotParams width(Double width) {
            this.width = width;
            return this;
        }
        
        public PuppeteerScreenshotParams height(Double height) {
            this.height = height;
            return this;
        }
        
        public PuppeteerScreenshotParams encoded(Boolean encoded) {
            this.encoded = encoded;
            return this;
        }
        
        /**
         * Example: name("home").width(800.0) yields {name=home, width=800.0}. Selector, height and
         * encoded are left out because they are null, while name would be written even if null.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("name", this.name);
            if (this.selector != null) {
                map.put("selector", this.selector);
            }
            if (this.width != null) {
                map.put("width", this.width);
            }
            if (this.height != null) {
                map.put("height", this.height);
            }
            if (this.encoded != null) {
                map.put("encoded", this.encoded);
            }
            return map;
        }
    }

    /**
     * Puppeteer click parameters
     */
    public static class PuppeteerClickParams {
        private String selector;
        
        public PuppeteerClickParams selector(String selector) {
            this.selector = selector;
            return this;
        }
        
        /**
         * Single-key map; selector goes in as given, null included.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("selector", this.selector);
            return map;
        }
    }

    /**
     * Puppeteer fill parameters
     */
    public static class PuppeteerFillParams {
        private String selector;
        private String value;
        
        public PuppeteerFillParams selector(String selector) {
            this.selector = selector;
            return this;
        }
        
        public PuppeteerFillParams value(String value) {
            this.value = value;
            return this;
        }
        
        /**
         * Both keys are always written, so an unset selector or value is sent as a null entry
         * rather than omitted.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("selector", this.selector);
            map.put("value", this.value);
            return map;
        }
    }

    /**
     * Puppeteer select parameters
     */
    public static class PuppeteerSelectParams {
        private String selector;
        private String value;
        
        public PuppeteerSelectParams selector(String selector) {
            this.selector = selector;
            return this;
        }
        
        public PuppeteerSelectParams value(String value) {
            this.value = value;
            return this;
        }
        
        /**
         * Same layout as the fill params; only the tool name used by the client differs.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("selector", this.selector);
            map.put("value", this.value);
            return map;
        }
    }

    /**
     * Puppeteer hover parameters
     */
    public static class PuppeteerHoverParams {
        private String selector;
        
        public PuppeteerHoverParams selector(String selector) {
            this.selector = selector;
            return this;
        }
        
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("selector", this.selector);
            return map;
        }
    }

    /**
     * Puppeteer evaluate parameters
     */
    public static class PuppeteerEvaluateParams {
        private String script;
        
        public PuppeteerEvaluateParams script(String script) {
            this.script = script;
            return this;
        }
        
        /**
         * The script text is passed through unchanged as the "script" entry; this class neither
         * checks nor escapes it.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("script", this.script);
            return map;
        }
    }

    /**
     * Set once by the constructor and used by every operation method, each of which passes
     * "puppeteer" as the first argument to call.
     */
    private final LeashIntegrations leash;

    public PuppeteerClient(LeashIntegrations leash) {
        this.leash = leash;
    }

    /**
     * Navigate to a URL
     */
    public Object puppeteerNavigate(PuppeteerNavigateParams params) throws LeashError {
        // A null params throws NullPointerException at toMap before leash.call is reached; the
        // result of call is returned unchanged as Object.
        return this.leash.call("puppeteer", "puppeteer_navigate", params.toMap());
    }

    /**
     * Take a screenshot of the current page or a specific element
     */
    public Object puppeteerScreenshot(PuppeteerScreenshotParams params) throws LeashError {
        // Like the other operation methods, this differs only in the tool name string and the
        // params type whose map it sends.
        return this.leash.call("puppeteer", "puppeteer_screenshot", params.toMap());
    }

    /**
     * Click an element on the page
     */
    public Object puppeteerClick(PuppeteerClickParams params) throws LeashError {
        return this.leash.call("puppeteer", "puppeteer_click", params.toMap());
    }

    /**
     * Fill out an input field
     */
    public Object puppeteerFill(PuppeteerFillParams params) throws LeashError {
        return this.leash.call("puppeteer", "puppeteer_fill", params.toMap());
    }

    /**
     * Select an element on the page with Select tag
     */
    public Object puppeteerSelect(PuppeteerSelectParams params) throws LeashError {
        return this.leash.call("puppeteer", "puppeteer_select", params.toMap());
    }

    /**
     * Hover an element on the page
     */
    public Object puppeteerHover(PuppeteerHoverParams params) throws LeashError {
        return this.leash.call("puppeteer", "puppeteer_hover", params.toMap());
    }

    /**
     * Execute JavaScript in the browser console
     */
    public Object puppeteerEvaluate(PuppeteerEvaluateParams params) throws LeashError {
        // The script reaches leash.call exactly as the caller built it, under the tool name
        // "puppeteer_evaluate".
        return this.leash.call("puppeteer", "puppeteer_evaluate", params.toMap());
    }

}
