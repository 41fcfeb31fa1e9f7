package build.leash.sdk;

import io.modelcontextprotocol.client.McpClient;
import io.modelcontextprotocol.client.McpSyncClient;
import io.modelcontextprotocol.client.transport.ServerParameters;
import io.modelcontextprotocol.client.transport.StdioClientTransport;
import io.modelcontextprotocol.json.McpJsonDefaults;
import io.modelcontextprotocol.spec.McpSchema.CallToolRequest;
import io.modelcontextprotocol.spec.McpSchema.CallToolResult;
import io.modelcontextprotocol.spec.McpSchema.TextContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the Leash SDK's integrations client, which cannot be had here. Each integration is
 * an MCP server started over stdio by the command given for its name, spoken to through the MCP
 * Java SDK.
 */
public class LeashIntegrations {
    private final Map<String, List<String>> commands;
    private final Map<String, McpSyncClient> clients = new HashMap<>();

    /**
     * Takes, for each integration name, the command that starts its MCP server over stdio.
     */
    public LeashIntegrations(Map<String, List<String>> commands) {
        this.commands = commands;
    }

    /**
     * Calls a tool of the integration with the args as given, starting its server on the first
     * call, and returns the result's content list. A tool or protocol error throws LeashError.
     */
    public synchronized Object call(String integration, String tool, Map<String, Object> args) throws LeashError {
        CallToolResult result;
        try {
            result = client(integration).callTool(new CallToolRequest(tool, args));
        } catch (RuntimeException e) {
            throw new LeashError(e.getMessage());
        }
        if (Boolean.TRUE.equals(result.isError())) {
            throw new LeashError(result.content().stream()
                    .map(c -> c instanceof TextContent text ? text.text() : c.toString())
                    .collect(Collectors.joining("\n")));
        }
        return result.content();
    }

    private McpSyncClient client(String integration) throws LeashError {
        McpSyncClient client = clients.get(integration);
        if (client == null) {
            List<String> command = commands.get(integration);
            if (command == null) {
                throw new LeashError("Unknown integration: " + integration);
            }
            ServerParameters server = ServerParameters.builder(command.get(0))
                    .args(command.subList(1, command.size())).build();
            client = McpClient.sync(new StdioClientTransport(server, McpJsonDefaults.getMapper())).build();
            // The server, and the browser it drives, stop when this JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(client::closeGracefully));
            client.initialize();
            clients.put(integration, client);
        }
        return client;
    }
}
